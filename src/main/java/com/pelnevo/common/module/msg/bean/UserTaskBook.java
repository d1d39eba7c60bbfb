/*
 * Read task returned as datalist by the task query. MsgAdapter uses Id as HomeWorkBean.ReadTaskId
 * and takes cover URLs from bookList, which must be present or the lookup fails.
 */
package com.pelnevo.common.module.msg.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTaskBook implements Serializable {

    public int UserId;
    public int Id;
    public String TaskName;
    public String TaskDesc;
    public String StartTime;
    public String EndTime;
    public String TimeDesc;
    public String TeacherName;
    public int BookNumber;
    public String WorkRequire;
    public int IsWork;
    public ArrayList<UserReadTaskBookShow> bookList;
    public String CreateTimeDesc;
    public String CreateTime;
    public int TaskStatus;
    public int TaskState;
    public int FinishTaskType;
}
