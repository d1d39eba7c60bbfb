/*
 * Represents one area entry; AreaName is both the picker wheel label and the name the address
 * selector reads, so the two views always show the same text.
 */
package com.pelnevo.evaluations.beans;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.norlavo.adressselectorlib.CityInterface;

import java.io.Serializable;

public class AreaBean implements Serializable, IPickerViewData,CityInterface{

    public int AreaId;
    public String AreaName;
    @Override
    public String getPickerViewText() {
        return  AreaName;
    }

    @Override
    public String getCityName() {
        return AreaName;
    }
}
