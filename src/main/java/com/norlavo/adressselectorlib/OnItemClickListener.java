/*
 * Callback interface that receives the selector, the picked city and two level indices.
 */
package com.norlavo.adressselectorlib;

public interface OnItemClickListener {
    //listLevel为选中的是哪一级，currentLevel为选中的是哪一个。
    void itemClick(AddressSelector selector, CityInterface city, int listLevel, int currentLevel);
}
