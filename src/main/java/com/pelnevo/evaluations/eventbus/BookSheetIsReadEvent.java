/*
 * Wraps one public message string that is passed in at construction.
 */
package com.pelnevo.evaluations.eventbus;

/**书单列表设置已读响应*/
public class BookSheetIsReadEvent {
	public String msg;
	public BookSheetIsReadEvent(String msg) {
		this.msg = msg;
	}
}
