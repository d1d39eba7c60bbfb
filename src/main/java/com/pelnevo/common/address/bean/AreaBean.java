/*
 * Holds one area, with an id and a name. Both interfaces return AreaName, so the same object can
 * appear in a picker wheel or in an address selector tab.
 */
package com.pelnevo.common.address.bean;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.norlavo.adressselectorlib.CityInterface;

import java.io.Serializable;

public class AreaBean implements Serializable, IPickerViewData, CityInterface {
    public int AreaId;
    public String AreaName;

    @Override
    public String getPickerViewText() {
        return AreaName;
    }

    @Override
    public String getCityName() {
        return AreaName;
    }
}
