/*
 * Holds a list of integer album ids and can join them into one comma-separated string.
 */
package com.pelnevo.evaluations.ximalaya.bean;

import java.util.ArrayList;

public class AlbumIdsBean {
	private ArrayList<Integer> albumIds;



	public ArrayList<Integer> getAlbumIds() {
		return albumIds;
	}

	public void setAlbumIds(ArrayList<Integer> albumIds) {
		this.albumIds = albumIds;
	}

	public String getIds(){
		// Returns an empty string when the list is null or empty.
		if (albumIds == null || albumIds.size() == 0) {
			return "";
		}
		String tag_ids = "";
		// Joins the ids with commas and no spaces: [3, 15, 42] gives "3,15,42".
		for (int i = 0; i < albumIds.size(); i++) {
			if (i == 0) {
				tag_ids = tag_ids + (String.valueOf(albumIds.get(0)));
			} else {
				tag_ids = tag_ids + ("," + String.valueOf(albumIds.get(i)));
			}
		}
		return tag_ids;
	}
}
