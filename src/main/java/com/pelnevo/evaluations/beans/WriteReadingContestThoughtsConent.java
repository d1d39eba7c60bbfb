/*
 * Holds an activity id and text for a reading-contest entry; feelTitle is always empty because the
 * constructor takes no title.
 */
package com.pelnevo.evaluations.beans;

public class WriteReadingContestThoughtsConent {
	private int activityId;
	private String feelTitle;
	private String feelContent;
	
	public WriteReadingContestThoughtsConent(int activityId,String content){
		this.activityId=activityId;
		feelTitle="";
		this.feelContent = content;
	}
}
