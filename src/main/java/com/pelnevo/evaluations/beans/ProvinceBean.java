/*
 * Holds a province and its cities, and supplies ProvinceName as the display text to both the
 * picker and the address selector interfaces.
 */
package com.pelnevo.evaluations.beans;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.norlavo.adressselectorlib.CityInterface;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省份信息
 * 
 *
 */
public class ProvinceBean implements Serializable, IPickerViewData, CityInterface {

	public int ProvinceId; // 省份ID
	public String ProvinceName; // 省份名称
	public ArrayList<CityBean> CityList; // 国家-->省份-->城市-->县(县暂去掉,下面代码修改请注意!)

	@Override
	public String getPickerViewText() {
		return ProvinceName;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	@Override
	public String getCityName() {
		// Returns ProvinceName, the same text as getPickerViewText.
		return ProvinceName;
	}
}
