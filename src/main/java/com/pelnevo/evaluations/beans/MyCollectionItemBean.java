/*
 * Groups the collected books under one date string as a list of MyCollectionBookBean entries; the
 * list stays null until setBookList is called.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class MyCollectionItemBean {
	private String DateTime;
	private ArrayList<MyCollectionBookBean> BookList;
	
	public String getDateTime() {
		return DateTime;
	}
	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}
	public ArrayList<MyCollectionBookBean> getBookList() {
		return BookList;
	}
	public void setBookList(ArrayList<MyCollectionBookBean> bookList) {
		BookList = bookList;
	}
	
}
