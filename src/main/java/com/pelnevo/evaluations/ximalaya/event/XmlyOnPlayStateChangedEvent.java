/*
 * Data-free event; on receiving it, XmlyPlayControllPanel starts or pauses the cover rotation by
 * play state.
 */
package com.pelnevo.evaluations.ximalaya.event;

/**
 * 播放暂停事件
 */
public class XmlyOnPlayStateChangedEvent {


	public XmlyOnPlayStateChangedEvent() {
	}


}
