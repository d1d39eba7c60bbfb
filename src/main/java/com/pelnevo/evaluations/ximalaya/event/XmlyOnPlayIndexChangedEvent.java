/*
 * Data-free event; on receiving it, XmlyPlayControllPanel reloads the current track's cover.
 */
package com.pelnevo.evaluations.ximalaya.event;

/**
 * 下一首事件
 */
public class XmlyOnPlayIndexChangedEvent {


	public XmlyOnPlayIndexChangedEvent() {
	}


}
