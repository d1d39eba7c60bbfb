/*
 * Carries one category's numeric id and its display name, exposed through getters only.
 */
package com.pelnevo.evaluations.ximalaya.bean;

/**
 * 听书分类
 */
public class SortBean {
	private int id;
	private String sortName;

	public int getId() {
		return id;
	}

	public String getSortName() {
		return sortName;
	}
}
