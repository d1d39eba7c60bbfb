package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

/**
 * Describes one prize entry: its content, result, count text and maximum, images, and the users
 * who won it as PrizeUserItemBean entries.
 */
public class PrizeItemBean {

	private String Content;
	private String Result;
	/**
	 * NumStr and MaxNum are separate; neither is computed from the other.
	 */
	private String NumStr;
	private int MaxNum;
	/**
	 * All images sit in one string, and this class does not split it.
	 */
	private String Images;
	/**
	 * Null until setUsersList is called.
	 */
	private ArrayList<PrizeUserItemBean> UsersList;

	public String getNumStr() {
		return NumStr;
	}

	public void setNumStr(String numStr) {
		NumStr = numStr;
	}

	public String getResult() {
		return Result;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setResult(String result) {
		Result = result;
	}

	public int getMaxNum() {
		return MaxNum;
	}

	public void setMaxNum(int maxNum) {
		MaxNum = maxNum;
	}

	public String getImages() {
		return Images;
	}

	public ArrayList<PrizeUserItemBean> getUsersList() {
		return UsersList;
	}

	public void setUsersList(ArrayList<PrizeUserItemBean> usersList) {
		UsersList = usersList;
	}

	public void setImages(String images) {
		Images = images;
	}

}
