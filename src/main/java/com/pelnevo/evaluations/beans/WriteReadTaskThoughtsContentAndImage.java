/*
 * Carries the same fields as the text-only read-task form plus a list of image strings.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class WriteReadTaskThoughtsContentAndImage {
	private int userreadtaskbookid;
	private int bookid;
	private String content ;
	private ArrayList<String>imagedata;
	
	/**
	 * The argument order is bookid then userreadtaskbookid; the caller's image list is stored
	 * itself, so later edits to it show here.
	 */
	public WriteReadTaskThoughtsContentAndImage(int bookid,int userreadtaskbookid,String content,ArrayList<String> imagedata){
		this.bookid=bookid;
		this.userreadtaskbookid=userreadtaskbookid;
		this.content=content;
		this.imagedata = imagedata;
	}
}
