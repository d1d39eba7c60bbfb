/*
 * Links an audio record id to a book id, cover image URL and book name, and is Serializable so it
 * can pass through Java serialization.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

public class MP3BookBean implements Serializable{

	/**
	 * Separate from BookId; both default to 0 until set.
	 */
	private int BookMusicID;
	private int BookId;
	private String ImageUrl;
	private String BookName;

	public int getBookMusicID() {
		return BookMusicID;
	}

	public void setBookMusicID(int bookMusicID) {
		BookMusicID = bookMusicID;
	}

	public int getBookId() {
		return BookId;
	}

	public void setBookId(int bookId) {
		BookId = bookId;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		this.BookName = bookName;
	}

}
