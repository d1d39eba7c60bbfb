/*
 * Data-free event; on receiving it, XmlyPlayControllPanel shows the current track's cover.
 */
package com.pelnevo.evaluations.ximalaya.event;

/**
 * @Description:播放器连接成功事件
 */
public class XmlyOnPlayConnectedEvent {


	public XmlyOnPlayConnectedEvent() {
	}

}
