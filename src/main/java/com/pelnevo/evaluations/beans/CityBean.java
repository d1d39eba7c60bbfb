/*
 * Represents one city with its areas nested in AreaList. CityName serves as both the picker label
 * and the address selector's city name. The city and its AreaBean children all implement
 * Serializable.
 */
package com.pelnevo.evaluations.beans;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.norlavo.adressselectorlib.CityInterface;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBean implements Serializable, IPickerViewData,CityInterface{

    public int CityId;
    public String CityName;
    public ArrayList<AreaBean> AreaList;
    @Override
    public String getCityName() {
        return CityName;
    }

    @Override
    public String getPickerViewText() {
        return CityName;
    }
}
