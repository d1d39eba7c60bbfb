/*
 * Carries a single public unread count that the constructor sets.
 */
package com.pelnevo.evaluations.eventbus;

public class BookSheetUnReadEvent {
	public int unReadCount;

	public BookSheetUnReadEvent(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
