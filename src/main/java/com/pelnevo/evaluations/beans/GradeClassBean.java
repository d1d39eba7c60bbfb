/*
 * A grade with its classes, shown in a picker by GradeName; Java serialization of it also needs
 * ClassBean to be Serializable.
 */
package com.pelnevo.evaluations.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学校班级Bean
 * 
 *
 */
public class GradeClassBean implements Serializable, IPickerViewData {

	
	public int GradeId; // 年级
	public String GradeName; // 年级名称
	public ArrayList<ClassBean> ClassList; // 班级数据列表

	@Override
	public String getPickerViewText() {
		return GradeName;
	}
}
