/*
 * Wraps a list of provinces from the address selector library's model.
 */
package com.pelnevo.evaluations.beans;

import chihane.jdaddressselector.model.Province;

import java.util.ArrayList;

public class LocationBean {
	public ArrayList<Province> regionList; // 省份列表
}
