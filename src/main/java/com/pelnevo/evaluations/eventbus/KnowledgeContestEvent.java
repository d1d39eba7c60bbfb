/*
 * Immutable event payload whose only content is the activity id passed to the constructor.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 知识竞赛/阅读能力测试完成的消息，携带活动 id
 */
public class KnowledgeContestEvent {
    private int activityId;

    public KnowledgeContestEvent(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityId() {
        return activityId;
    }
}
