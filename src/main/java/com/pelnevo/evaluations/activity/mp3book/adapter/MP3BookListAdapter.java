/*
 * Turns each MP3BookBean into a rounded cover image that Glide loads, with a placeholder shown
 * until the image arrives. Tapping a cover opens MP3PlayActivity and passes that item's bean as a
 * Serializable extra under "bean". When the base adapter's empty-view flag is set, MRBaseAdapter
 * draws the row instead.
 */
package com.pelnevo.evaluations.activity.mp3book.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.mp3book.MP3PlayActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.MP3BookBean;

import java.io.Serializable;

public class MP3BookListAdapter extends MRBaseAdapter<MP3BookBean>{
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// While _needShowEmptyView is set, the base class supplies the empty placeholder rather
		// than a cover.
		if (_needShowEmptyView){ 
			return super.getView(position, view, parent);
		}
		RoundedImageView imageView; 
		// A recycled view is reused when checkVeiwNull accepts it; otherwise item_video_book is
		// inflated, and its root must be a RoundedImageView for the cast to hold.
		if (checkVeiwNull(view)) {
			imageView = (RoundedImageView) LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_video_book, parent, false);
		} else {
			imageView = (RoundedImageView) view;
		}
		MP3BookBean bean = getItem(position);
		Glide.with(parent.getContext()).load(bean.getImageUrl())
		.asBitmap()
		.placeholder(R.drawable.img_audio_def)
		.centerCrop().into(imageView);
		// The listener is set again on every bind, so a recycled view opens the item at its
		// current position.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setClass(parent.getContext(), MP3PlayActivity.class);
				intent.putExtra("bean", (Serializable) _data.get(position));
				parent.getContext().startActivity(intent); 
			}
		});
		return imageView;
	}

}
