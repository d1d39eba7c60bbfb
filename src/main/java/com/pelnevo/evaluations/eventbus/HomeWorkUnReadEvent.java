/*
 * Carries one public unread count passed to the constructor.
 */
package com.pelnevo.evaluations.eventbus;

public class HomeWorkUnReadEvent {
	public int unReadCount;

	public HomeWorkUnReadEvent(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
