/*
 * Read-only Serializable record of one feed entry, so it can travel inside an Intent or Bundle,
 * with its fields exposed only through getters.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

/**
 * 首页动态（返回的 dynamicList 列表项）：OperatorUserType 为 0 表示学生（可进入其个人主页），1 表示老师
 */
public class HomeDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**操作人的用户 id，以字符串传给个人主页*/
    private String OperatorUserId;
    /**
     * An unset type reads 0, the value the class comment gives for students.
     */
    private int OperatorUserType;
    private String RealName;
    private String Photo;
    private String Content;
    private String CreateTimeStr;

    public String getOperatorUserId() {
        return OperatorUserId;
    }

    public int getOperatorUserType() {
        return OperatorUserType;
    }

    public String getRealName() {
        return RealName;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }
}
