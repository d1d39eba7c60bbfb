package com.pelnevo.evaluations.beans;

/**
 * 赛事刊登位置
 * 
 *
 */
public class EventType {

    /**
     * 知识竞赛
     */
    public static final int EventType_KnowledgeContest = 1;

    /**
     * 阅读大赛
     */
    public static final int EventType_ReadingContest = 2;

    /**
     * 阅读能力测评
     */
    public static final int EventType_ReadingAbilityEvaluation = 3;

    /**
     * 线下活动
     */
    public static final int EventType_OfflineEvent = 4;
}
