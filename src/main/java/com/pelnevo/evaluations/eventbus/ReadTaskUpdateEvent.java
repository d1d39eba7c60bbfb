package com.pelnevo.evaluations.eventbus;

/*
更新 阅读任务
*/
public class ReadTaskUpdateEvent {
}
