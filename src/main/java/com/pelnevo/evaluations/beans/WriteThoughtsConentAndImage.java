/*
 * Adds a list of image strings to the book entry; the constructor stores the caller's list itself,
 * so later edits to it are seen here.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class WriteThoughtsConentAndImage {
	private int bookId;
	private String content ;
	private int comeFrom;
	private ArrayList<String>imagedata;
	
	public WriteThoughtsConentAndImage(int bookid,String content,int comeFrom,ArrayList<String> base64ImageDataList){
		this.bookId=bookid;
		this.content = content;
		this.comeFrom = comeFrom;
		this.imagedata = base64ImageDataList;
	}
}
