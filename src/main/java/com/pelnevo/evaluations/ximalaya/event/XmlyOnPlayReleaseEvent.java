/*
 * Data-free event; on receiving it, XmlyPlayControllPanel hides itself with GONE.
 */
package com.pelnevo.evaluations.ximalaya.event;

/**
 * @Description:播放器释放事件
 */
public class XmlyOnPlayReleaseEvent {

	public XmlyOnPlayReleaseEvent() {
	}

}
