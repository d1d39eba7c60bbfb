/*
 * Data-free event; on receiving it, XmlyPlayControllPanel recomputes the progress ring from
 * position over duration.
 */
package com.pelnevo.evaluations.ximalaya.event;

/**
 * 播放进度改变事件
 */
public class XmlyOnPlayProgressEvent {


	public XmlyOnPlayProgressEvent() {
	}


}
