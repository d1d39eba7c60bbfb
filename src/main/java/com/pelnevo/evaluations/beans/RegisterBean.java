package com.pelnevo.evaluations.beans;

import java.io.Serializable;

/**
 * Serializable, so it can be passed whole between screens; the password travels in plain text
 * inside it.
 */
public class RegisterBean implements Serializable{
    public String userName;//String	用户名	是
    public String password;//	String	密码（明文）	是
    public String realName;//	String	姓名	是
    public String mobile;//String	手机号	是
    public int sex;//int	性别(0：男,1：女）	是
    public int registryType;//int	注册类型(0:学生注册，1：教师注册)	是
    public int schoolId;//int	学校编号	是
    /**
     * Despite the name, classId is a 0/1 class type here, and className is needed when it is not a
     * normal class.
     */
    public int classId;//int	班级类型(0:正常班级，1：其他)	是
    public String className;//String	班级名称	否
    public int gradeId;//int	学年（年级编号）	否
    public int provinceId;
    public int cityId;
    public int areaId;
}
