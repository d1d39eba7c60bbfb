/*
 * Holds flower records as a list of FlowerListBean entries and a separate total; the total is
 * never computed from the list, so callers keep both in step.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class FlowerBean {
	private ArrayList<FlowerListBean> myFlowerInfo;
	private int myAllFlower;
	public void setMyFlowerInfo(ArrayList<FlowerListBean> myFlowerInfo) {
		this.myFlowerInfo = myFlowerInfo;
	}
	public void setMyAllFlower(int myAllFlower) {
		this.myAllFlower = myAllFlower;
	}
	public ArrayList<FlowerListBean> getMyFlowerInfo() {
		return myFlowerInfo;
	}
	public int getMyAllFlower() {
		return myAllFlower;
	}

	
}
