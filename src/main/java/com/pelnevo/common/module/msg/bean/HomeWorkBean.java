/*
 * Carries one read task to the homework details screen as a Serializable extra. In the shown code
 * MsgAdapter fills only UserReadTaskId, ReadTaskId and BookImageUrlStr, and the rest keep their
 * defaults.
 */
package com.pelnevo.common.module.msg.bean;

import java.io.Serializable;
import java.util.List;

public class HomeWorkBean implements Serializable {

    public int UserReadTaskId;
    public int ReadTaskId;
    public String TaskName;
    public String PublishDate;
    public String PublishTime;
    public String TeacherName;
    public int ReadBookNum;
    public int TotalBookNum;
    public int TaskState;
    public int IsNew;
    public String TaskStateStr;
    public List<String> BookImageUrl;
    public String BookImageUrlStr;
    public String StartTimeStr;
    public String EndTimeStr;
    public String FinishTimeStr;
    public String StartTime;
    public String EndTime;
    public String FinishTime;
    public int FinishTaskType;
}
