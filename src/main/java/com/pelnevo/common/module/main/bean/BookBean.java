/*
 * Holds one book record that Gson decodes from server JSON, with a plain getter and setter for
 * each private field. Neither does more than read or write that one field, and nothing is
 * validated. JSON keys missing from a response leave ints and floats at 0, booleans false and
 * strings null. Because it is Serializable, a whole instance can be put into an Intent or Bundle
 * and read back on another screen.
 */
package com.pelnevo.common.module.main.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The first field reads the lower-camel key "collectCount" although the field name starts
 * upper-case, so the annotation is what binds them; without it Gson's default naming would look
 * for "CollectCount".
 */
public class BookBean implements Serializable {
	// 收藏数
	@SerializedName("collectCount")
	private int CollectCount;
	//Book
	@SerializedName("BookId")
	private int id;
	/**
	 * The Java names in this group differ from their JSON keys (for example "ReadCount" fills
	 * read_number), so a field here can be renamed freely, but editing the annotation string
	 * changes which key is read.
	 */
	@SerializedName("ImageUrl")
	private String img_url;
	@SerializedName("BookName")
	private String name;
	@SerializedName("Flower")
	private int flower_number;
	@SerializedName("ReadCount")
	private int read_number;
	
	//PromoteBook
	private int GoodCount;//点赞数
	/**
	 * Fields from here on carry no annotation, so under Gson's default naming each is matched by
	 * its exact field name, upper-case first letter included; renaming one such as GradeName stops
	 * it being filled.
	 */
	private String GradeName;//年级
	private int GradeId;
	private String Introduce;//图书简介
	private String ExamUrl;//考试url
	private int IsComment;
	private int MyExamId;
	private int FeelId;
	private boolean HaveBookFeel;//是否有荐语
	private boolean HaveExamTest;//是否有测验
	private int ComeFrom;
	private int BookType;
	/**
	 * CommentsCount and CommentCount further down are two separate fields with separate keys and
	 * accessors; a response that sends only one of them leaves the other at 0.
	 */
	private int CommentsCount;
	private String ISBN;// ISBN号
	private String Press;// 出版社
	/**
	 * Only this field in the group takes its key from an annotation ("Price").
	 */
	@SerializedName("Price")
	private float price;
	private int CommentCount;// 评论数
	private String Author;// 作者
	private int PromoteBookId;// 推荐图书id
	private float DiscountPrice;// 折扣价格
	private int FlowerCount;// 鲜花数
	private int IsPublish; //是否已发布
	// 分享连接
	public String ShareUrl;
	/**
	 * ShareUrl above and the two fields here are public with no accessors, so callers read and
	 * write them directly; Gson still fills them by field name.
	 */
	public int QuestionCount;
	public String QiniuMobileImageUrl;

	public void setCommentsCount(int commentsCount) {
		CommentsCount = commentsCount;
	}

	public int getCommentsCount() {
		return CommentsCount;
	}

	public int getIsPublish() {
		return IsPublish;
	}

	public void setIsPublish(int isPublish) {
		IsPublish = isPublish;
	}

	public int getFlowerCount() {
		return FlowerCount;
	}

	public void setFlowerCount(int flowerCount) {
		FlowerCount = flowerCount;
	}

	public float getDiscountPrice() {
		return DiscountPrice;
	}

	public void setDiscountPrice(float discountPrice) {
		DiscountPrice = discountPrice;
	}

	public int getPromoteBookId() {
		return PromoteBookId;
	}

	public void setPromoteBookId(int promoteBookId) {
		PromoteBookId = promoteBookId;
	}

	public int getBookType() {
		return BookType;
	}

	public void setBookType(int bookType) {
		BookType = bookType;
	}

	public int getComeFrom() {
		return ComeFrom;
	}

	public void setComeFrom(int comeFrom) {
		ComeFrom = comeFrom;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlower_number() {
		return flower_number;
	}

	public void setFlower_number(int flower_number) {
		this.flower_number = flower_number;
	}

	public int getRead_number() {
		return read_number;
	}

	public void setRead_number(int read_number) {
		this.read_number = read_number;
	}

	public int getGoodCount() {
		return GoodCount;
	}

	public void setGoodCount(int goodCount) {
		GoodCount = goodCount;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public int getGradeId() {
		return GradeId;
	}

	public void setGradeId(int gradeId) {
		GradeId = gradeId;
	}

	public String getIntroduce() {
		return Introduce;
	}

	public void setIntroduce(String introduce) {
		Introduce = introduce;
	}

	public String getExamUrl() {
		return ExamUrl;
	}

	public void setExamUrl(String examUrl) {
		ExamUrl = examUrl;
	}

	public int getIsComment() {
		return IsComment;
	}

	public void setIsComment(int isComment) {
		IsComment = isComment;
	}

	/**
	 * The accessor pair spells "Myexam" in lower case although the field is MyExamId, so callers
	 * must use this exact spelling.
	 */
	public int getMyexamId() {
		return MyExamId;
	}

	public void setMyexamId(int myExamId) {
		MyExamId = myExamId;
	}

	public int getFeelId() {
		return FeelId;
	}

	public void setFeelId(int feelId) {
		FeelId = feelId;
	}

	public boolean isHaveBookFeel() {
		return HaveBookFeel;
	}

	public void setHaveBookFeel(boolean haveBookFeel) {
		HaveBookFeel = haveBookFeel;
	}

	public boolean isHaveExamTest() {
		return HaveExamTest;
	}

	public void setHaveExamTest(boolean haveExamTest) {
		HaveExamTest = haveExamTest;
	}

	public void setISBN(String isbn) {
		this.ISBN = isbn;
	}

	public void setPress(String press) {
		this.Press = press;
	}

	public void setCollectCount(int collectCount) {
		this.CollectCount = collectCount;
	}

	public void setCommentCount(int commentCount) {
		this.CommentCount = commentCount;
	}

	public void setAuthor(String author) {
		this.Author = author;
	}

	public String getISBN() {
		return ISBN;
	}
	
	public String getPress() {
		return Press;
	}
	
	public int getCollectCount() {
		return CollectCount;
	}
	
	public int getCommentCount() {
		return CommentCount;
	}
	
	public String getAuthor() {
		return Author;
	}
}
