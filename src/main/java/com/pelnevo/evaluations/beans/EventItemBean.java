/*
 * Read-only record of one activity entry with getters only, so every field keeps what was written
 * into it from outside; unset ints read 0 and unset strings read null.
 */
package com.pelnevo.evaluations.beans;

/**
 * 活动列表项；ActivityType 1 竞赛、2 征文、3 阅读、4 线下赛，StatusStr 为状态文字（如"进行中"、"已结束"）
 */
public class EventItemBean {
    private int ActivityId;
    private String ActivityName;
    private String ActivityImageUrl;
    /**
     * An unset value of 0 matches none of the listed activity types.
     */
    private int ActivityType;
    private String StatusStr;
    private String StartDate;
    private String EndDate;

    public int getActivityId() {
        return ActivityId;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public String getActivityImageUrl() {
        return ActivityImageUrl;
    }

    public int getActivityType() {
        return ActivityType;
    }

    public String getStatusStr() {
        return StatusStr;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }
}
