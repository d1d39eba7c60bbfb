/*
 * Adds a list of image strings, kept as the caller's own list in jImageData, to the
 * reading-contest entry; feelTitle is again fixed empty since the constructor has no title
 * parameter.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class WriteReadingContestThoughtsContentAndImage {
	private int activityId;
	private String feelTitle;
	private String feelContent;
	private ArrayList<String>jImageData;
	
	public WriteReadingContestThoughtsContentAndImage(int activityId,String content,ArrayList<String>jImageData){
		this.activityId=activityId;
		feelTitle="";
		this.feelContent = content;
		this.jImageData = jImageData;
	}
}
