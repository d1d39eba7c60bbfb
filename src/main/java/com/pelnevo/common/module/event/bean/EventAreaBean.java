package com.pelnevo.common.module.event.bean;

/**
 * 活动开放的地区，EventBean 的 activityAreas 列表项；目前没有页面读取它的内容
 */
public class EventAreaBean {
}
