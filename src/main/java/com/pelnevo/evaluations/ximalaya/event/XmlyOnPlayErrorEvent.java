package com.pelnevo.evaluations.ximalaya.event;

/**
 * 播放器播放报错事件
 */
public class XmlyOnPlayErrorEvent {

}
