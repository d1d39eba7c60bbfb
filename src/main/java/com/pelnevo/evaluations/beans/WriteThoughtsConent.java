/*
 * Holds a book id, text and a comeFrom value, all set once in the constructor and not exposed
 * afterwards.
 */
package com.pelnevo.evaluations.beans;

public class WriteThoughtsConent {
	private int bookId;
	private String content ;
	private int comeFrom;
	
	public WriteThoughtsConent(int bookid,String content,int comeFrom){
		this.bookId=bookid;
		this.content = content;
		this.comeFrom = comeFrom;
	}
}
