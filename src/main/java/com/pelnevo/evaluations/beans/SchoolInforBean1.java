/*
 * Serializable holder of grade, class, school and region ids and names as public fields, with no
 * methods or checks.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

public class SchoolInforBean1 implements Serializable{
    public int gradeId;
    public int classId;
    public String ClassName;
    public String GradeName;
    public String SchoolName;
    public int schoolId;
    public int AreaId;
    public String AreaName;
    public int CityId;
    public String CityName;
    public int ProvinceId;//		int
    public String ProvinceName;//		string
}
