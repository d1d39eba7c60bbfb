/*
 * Shows a list of picture URLs as image cells that all have the fixed width and height given to
 * the constructor.
 */
package com.pelnevo.common.module.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;

/**
 * @desc 赛事作品
 */
public class EventWorksPicAdapter extends MRBaseAdapter<String> {
	private int _width;
	private int _height;

	/**
	 * Returns the cell height when the adapter has real items and 0 when it has none; for example,
	 * it returns 0 before any URL is added.
	 */
	public int getHeight() {
		return getRealCount() > 0 ? _height : 0;
	}

	public EventWorksPicAdapter(int width, int height) {
		_width = width;
		_height = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_works_picture, parent, false);
		ImageView view = (ImageView) convertView.findViewById(R.id.iv_pic);
		Glide.with(parent.getContext()).load(getItem(position)).placeholder(R.drawable.img_def_loadimg).centerCrop().into(view);
		// AbsListView.LayoutParams force every cell to the constructor's size, whatever size the
		// layout file gives.
		convertView.setLayoutParams(new AbsListView.LayoutParams(_width, _height));
		return convertView;
	}

}
