/*
 * Defines three distinct int constants, 1000, 1001 and 1002, one per content kind named by each
 * constant.
 */
package com.pelnevo.evaluations.beans;

public class WriteThoughtsContentType {

	public static final int WriteThoughtsContentType_BOOK = 1000;
	public static final int WriteThoughtsContentType_BOOK_READTASK = 1001;
	public static final int WriteThoughtsContentType_BOOK_READINGCONTEST = 1002;
}
