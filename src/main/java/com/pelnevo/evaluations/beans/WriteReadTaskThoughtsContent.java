/*
 * Bundles a book id, a read-task book id and text into private fields set once by the constructor.
 */
package com.pelnevo.evaluations.beans;

public class WriteReadTaskThoughtsContent {
	private int userreadtaskbookid;
	private int bookid;
	private String content ;
	
	/**
	 * Both ids are ints, so passing them in the wrong order would not be caught.
	 */
	public WriteReadTaskThoughtsContent(int bookid,int userreadtaskbookid,String content){
		this.bookid=bookid;
		this.userreadtaskbookid=userreadtaskbookid;
		this.content=content;
	}
}
