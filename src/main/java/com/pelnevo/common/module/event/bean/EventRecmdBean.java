/*
 * Write-only request object: setters fill activity id, user id, recommendation message and target
 * class ids, and there are no getters.
 */
package com.pelnevo.common.module.event.bean;

import java.util.ArrayList;

/**
 * 老师向班级推荐活动的请求内容，由 Gson 按字段名转成请求 JSON
 */
public class EventRecmdBean {
    private int activityId;
    private String userId;
    private String recommendMsg;
    /**
     * Stays null unless setClassIds is called; the caller's list itself is stored.
     */
    private ArrayList<Integer> classIds;

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRecommendMsg(String recommendMsg) {
        this.recommendMsg = recommendMsg;
    }

    public void setClassIds(ArrayList<Integer> classIds) {
        this.classIds = classIds;
    }
}
