/*
 * Holds a school's ids, name, code, review status, region ids and type as public fields.
 * Implementing IPickerViewData lets a picker label each entry with SchoolName.
 */
package com.pelnevo.evaluations.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class SchoolBean implements Serializable, IPickerViewData {
    public int SchoolId;//		int
    public String SchoolName;//		string
    public String SchoolCode;//	学校标识码	string
    public int Status;//	状态(0：未审核,1：已审核）	int
    public int CityId;//		int
    public int AreaId;//		int
    public int ProvinceId;//		int
    public int schoolType;

    @Override
    public String getPickerViewText() {
        return SchoolName;
    }
}
