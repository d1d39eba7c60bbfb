/*
 * Read-only group id and display name; the class has no setters.
 */
package com.pelnevo.common.module.event.bean;

/**
 * 活动的年级分组（EventBean 的 activityGroups 列表项），提交作品时要选择一个分组
 */
public class EventGroup {
    private int groupId;
    private String groupName;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
