/*
 * Describes one book in a user's collection with its test, reading-feel and publishing state,
 * scores, star rating and counters. Most fields are private with a getter and setter, but
 * Introduce and the four count fields are public and are read or written directly, with no
 * accessors. No method derives one field from another.
 */
package com.pelnevo.evaluations.beans;

public class MyCollectionBookBean {

	private int TestId;
	private int ComeFrom;
	private int BookId;
	private String ShareUrl;
	private String BookName;
	private String ExamUrl;
	/**
	 * Stored as an int flag rather than a boolean, like IsPublish and IsTest.
	 */
	private int IsChuzhong;
	private int GradeId;
	private int FeelId;
	private int Status;
	private int FeelScore;
	/**
	 * Score and FeelScore are independent ints; setting one never changes the other.
	 */
	private int Score; // 测评得分
	/**
	 * Named in lower camel case unlike its neighbours, and reached through getStarAmount and
	 * setStarAmount.
	 */
	private int starAmount; // 星级
	private String ImageUrl;
	public String Introduce;
	/**
	 * These counters stay 0 when never assigned.
	 */
	public int ReadCount;
	public int FlowerCount;
	public int GoodCount;
	public int QuestionCount;
	private int IsPublish; // 图书是否发布;
	/**
	 * HaveExamTest and IsTest are kept apart: one is a boolean, the other an int code, and nothing
	 * here keeps them in agreement.
	 */
	private boolean HaveExamTest; // 是否有参与习题测评;
	private boolean HaveBookFeel; // 本章是否有阅读记录;
	private int IsTest; // 1,有习题测评;

	// 图书读后感,
	private int FeelType;// 0,测评详情;1,读后感;

	public void setFeelScore(int feelScore) {
		FeelScore = feelScore;
	}

	public int getFeelScore() {
		return FeelScore;
	}

	public int getGradeId() {
		return GradeId;
	}

	public void setGradeId(int gradeId) {
		GradeId = gradeId;
	}

	public boolean isHaveExamTest() {
		return HaveExamTest;
	}

	public void setHaveExamTest(boolean haveExamTest) {
		HaveExamTest = haveExamTest;
	}

	public boolean isHaveBookFeel() {
		return HaveBookFeel;
	}

	public void setHaveBookFeel(boolean haveBookFeel) {
		HaveBookFeel = haveBookFeel;
	}

	public int getIsPublish() {
		return IsPublish;
	}

	public void setIsPublish(int isPublish) {
		IsPublish = isPublish;
	}

	public int getIsTest() {
		return IsTest;
	}

	public void setIsTest(int isTest) {
		IsTest = isTest;
	}

	public int getBookId() {
		return BookId;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public void setBookId(int bookId) {
		BookId = bookId;
	}

	public String getExamUrl() {
		return ExamUrl;
	}

	public void setExamUrl(String examUrl) {
		ExamUrl = examUrl;
	}

	public int getComeFrom() {
		return ComeFrom;
	}

	public void setComeFrom(int comeFrom) {
		ComeFrom = comeFrom;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public int getTestId() {
		return TestId;
	}

	public void setTestId(int testId) {
		TestId = testId;
	}

	public int getFeelId() {
		return FeelId;
	}

	public void setFeelId(int feelId) {
		FeelId = feelId;
	}

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public int getIsChuzhong() {
		return IsChuzhong;
	}

	public void setIsChuzhong(int isChuzhong) {
		IsChuzhong = isChuzhong;
	}

	public void setFeelType(int feelType) {
		FeelType = feelType;
	}

	public void setStarAmount(int starAmount) {
		this.starAmount = starAmount;
	}

	public int getFeelType() {
		return FeelType;
	}

	public int getStarAmount() {
		return starAmount;
	}

}
