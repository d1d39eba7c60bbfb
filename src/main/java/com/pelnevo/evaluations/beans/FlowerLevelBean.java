/*
 * Pairs a level with its flower count, which Gson reads from the JSON keys named in the
 * annotations.
 */
package com.pelnevo.evaluations.beans;

import com.google.gson.annotations.SerializedName;

public class FlowerLevelBean {
	@SerializedName("Level")
	private int level;
	@SerializedName("LevelValue")
	private int flowerCount;
	
	public int getLevel() {
		return level;
	}
	/**
	 * Sets level, despite its name.
	 */
	public void setLevelCount(int level) {
		this.level = level;
	}
	public int getFlowerCount() {
		return flowerCount;
	}
	public void setFlowerCount(int flowerCount) {
		this.flowerCount = flowerCount;
	}
	
}
