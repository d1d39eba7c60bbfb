/*
 * Carries one reading task as public fields with no accessors. It implements Serializable, so the
 * List held in BookImageUrl must itself be serializable for the object to be written out.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;
import java.util.List;

public class HomeWorkBean implements Serializable {
    public int ReadTaskId;
    public int UserReadTaskId;//阅读活动ID
    public String TaskName;//活动名称
    public List<String> BookImageUrl;//书图片
    public String BookImageUrlStr;
    public String TeacherName;//老师姓名
    public int ReadBookNum;//已经读书本数
    public int TotalBookNum;//总阅读量
    public String EndTime;//结束时间
    /**
     * Each Str field is stored apart from its raw counterpart, and nothing here keeps the two in
     * step.
     */
    public String EndTimeStr;//结束时间
    public String StartTime;
    public String StartTimeStr;
    public int TaskState;//状态(1:未完成，2已通过 3未通过)
    public int FinishTaskType;//完成方式
    public String PublishDate;
    public String PublishTime;//参加时间
    public String FinishTime;//完成时间
    public String FinishTimeStr;
    public String TaskStateStr;
    public int IsNew;//是否是新添加的老师的作业
}
