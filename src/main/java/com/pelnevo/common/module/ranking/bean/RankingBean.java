/*
 * Serializable holder for one ranking row; each getter returns its field unchanged except
 * getMyTitle.
 */
package com.pelnevo.common.module.ranking.bean;

import java.io.Serializable;

public class RankingBean implements Serializable
{
	private int UserId;
	private String RealName;
	/**
	 * Rank position; the ranking adapter treats 1 to 3 as medal ranks and shows larger values as
	 * numbers.
	 */
	private int RowIndex;
	private String Photo;
	private int FlowerNumber;
	private String MyTitle;
	private String Mobile;
	private int TestCount;
	/**
	 * The ranking adapter loads the avatar from this field, not from Photo.
	 */
	private String PhotoStr;
	
	private String RowClass;
	
	public int getUserId()
	{
		return UserId;
	}
	public void setUserId(int userId)
	{
		UserId = userId;
	}
	public String getRealName()
	{
		return RealName;
	}
	public void setRealName(String realName)
	{
		RealName = realName;
	}
	public int getRowIndex()
	{
		return RowIndex;
	}
	public void setRowIndex(int rowIndex)
	{
		RowIndex = rowIndex;
	}
	public String getPhoto()
	{
		return Photo;
	}
	public void setPhoto(String photo)
	{
		Photo = photo;
	}
	public int getFlowerNumber()
	{
		return FlowerNumber;
	}
	public void setFlowerNumber(int flowerNumber)
	{
		FlowerNumber = flowerNumber;
	}
	public String getMyTitle()
	{
		// Prefixes "LV", so a title of "5" reads "LV5"; a null title gives "LVnull" by string
		// concatenation.
		return "LV" + MyTitle;
	}
	public void setMyTitle(String myTitle)
	{
		MyTitle = myTitle;
	}
	public String getMobile()
	{
		return Mobile;
	}
	public void setMobile(String mobile)
	{
		Mobile = mobile;
	}
	public int getTestCount()
	{
		return TestCount;
	}
	public void setTestCount(int testCount)
	{
		TestCount = testCount;
	}
	public String getPhotoStr()
	{
		return PhotoStr;
	}
	public void setPhotoStr(String photoStr)
	{
		PhotoStr = photoStr;
	}
	public String getRowClass()
	{
		return RowClass;
	}
	public void setRowClass(String rowClass)
	{
		RowClass = rowClass;
	}
	
	 
	
}
