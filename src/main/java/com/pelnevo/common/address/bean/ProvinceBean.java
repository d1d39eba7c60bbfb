/*
 * Holds one province, its id and its cities. getCityName also returns the province name, because
 * CityInterface is the single display contract shared by all three selector levels.
 */
package com.pelnevo.common.address.bean;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.norlavo.adressselectorlib.CityInterface;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean implements Serializable, IPickerViewData, CityInterface {
    public int ProvinceId;
    public String ProvinceName;
    public ArrayList<CityBean> CityList;

    public String getProvinceName() {
        return ProvinceName;
    }

    @Override
    public String getPickerViewText() {
        return ProvinceName;
    }

    @Override
    public String getCityName() {
        return ProvinceName;
    }
}
