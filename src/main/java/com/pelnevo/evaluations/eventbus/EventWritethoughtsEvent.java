/*
 * Immutable event payload: the activity id is fixed in the constructor and only read afterwards.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 活动中发表读后感成功的消息，携带活动 id
 */
public class EventWritethoughtsEvent {
    private int activityId;

    public EventWritethoughtsEvent(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityId() {
        return activityId;
    }
}
