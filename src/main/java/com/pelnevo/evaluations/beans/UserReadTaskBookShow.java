/*
 * Holds one book entry of a user's read task as plain public fields with no behaviour;
 * UserTaskBook carries a list of these in bookList.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

public class UserReadTaskBookShow implements Serializable{
	public int UserId;
	public int UserReadTaskId;
	public int UserReadTaskBookId;
	public int ReadTaskId;
	public int BookId;
	
	public int EntityId;
	
	
	public String BookName;
	public String ImageUrl;
	public String QiniuMobileImageUrl;
	public String ShareUrl;
	public String ShareImageUrl;
	public String HttpUrl;
	
	public String Introduce;
	
	public int IsTest;
	public int TestId;
	public int ReadCount;
	public int IsPass;
	public int IsFeel;
	
	
	/**
	 * ReadState, TestScore and FeelScore each sit beside a String form, and nothing here keeps a
	 * number and its String in step, so whoever fills one must fill the other.
	 */
	public int ReadState;
	public String ReadStateStr;
	public int TestScore;
	public String TestScoreStr;
	
	public int IsPassFeel;

	public int FeelScore;
	public String FeelScoreStr;
	public String FeelContent;
	public int FeelId;
	
	public int FinishState;
	public String FeelShow;
	public String TestShow;
	public int GoodCount;
	public int FlowerCount;

	public int GradeId;
	public String CheckContent;
	public int IsCheck;
	
	public int CreateType;
	public int FinishTaskType;
	
	public int ComeFrom;	
	/**
	 * Only IsDeletedInDatabase and IsEnableCache are boolean; the Is- fields above are ints and
	 * read as 0 until set.
	 */
	public boolean IsDeletedInDatabase;
	public int IsPublish;
	
	public boolean IsEnableCache;
	public int IsChuzhong;

}
