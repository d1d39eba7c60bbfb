/*
 * Describes one class a teacher can pick, with its grade and a checked flag for selection. It is
 * Serializable, so it can pass through Java serialization such as Android Bundle extras.
 */
package com.pelnevo.common.module.event.bean;

import java.io.Serializable;

public class TeacherClassBean implements Serializable {
    private int ClassId;
    private String ClassName;
    /**
     * Selection state for display, read through isChecked and written through setChecked; it
     * starts false.
     */
    private boolean IsChecked;
    private String GradeName;
    /**
     * GradeId and HintFlag are public fields with no accessors, so callers read and write them
     * directly.
     */
    public int GradeId;
    public boolean HintFlag;

    public int getClassId(){
        return ClassId;
    }

    public void setClassId(int classId){
        ClassId = classId;
    }
    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }


}
