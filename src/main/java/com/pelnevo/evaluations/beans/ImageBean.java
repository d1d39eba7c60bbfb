/*
 * Groups a text content with a list of image URL strings.
 */
package com.pelnevo.evaluations.beans;

import java.util.ArrayList;

public class ImageBean {
	public String content;
	public ArrayList<String> imagUrls;
}
