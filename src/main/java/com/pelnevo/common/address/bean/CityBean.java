/*
 * Holds one city, its id and its list of areas. Both the picker text and the selector name return
 * CityName.
 */
package com.pelnevo.common.address.bean;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.norlavo.adressselectorlib.CityInterface;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBean implements Serializable, IPickerViewData, CityInterface {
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
