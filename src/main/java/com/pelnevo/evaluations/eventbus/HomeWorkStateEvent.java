/*
 * Carries one public int task status passed to the constructor.
 */
package com.pelnevo.evaluations.eventbus;

/**课程状态恢复 更新首页状态*/
public class HomeWorkStateEvent {
	public int TaskStatus;

	public HomeWorkStateEvent(int taskStatus) {
		TaskStatus = taskStatus;
	}
}
