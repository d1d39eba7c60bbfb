/*
 * Describes one school class with its grade and school ids. The picker shows only ClassName, not
 * ClassAllName or GradeName.
 */
package com.pelnevo.evaluations.beans;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class ClassBean  implements Serializable, IPickerViewData {

    @Override
    public String getPickerViewText() {
        return ClassName;
    }
    public int ClassId;
    public String ClassName;
    public int GradeId;
    public String GradeName;
    public int SchoolId;
    public String ClassAllName;
}
