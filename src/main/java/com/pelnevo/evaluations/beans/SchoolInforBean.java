package com.pelnevo.evaluations.beans;

import java.io.Serializable;

/**
 * Holds ids together with their display names, so each id and its name must be updated together.
 */
public class SchoolInforBean implements Serializable{
    public int ProvinceId;//		int
    public String ProvinceName;//		string
    public int CityId;//		int
    public String CityName;//		string
    public int AreaId;//		int
    public String AreaName;//		string
    public int SchoolId;//		int
    public String SchoolName;//		string
    public int GradeId;//		int
    public String GradeName;//		string
    public int ClassId;//		int
    public String ClassName;//		string
}
