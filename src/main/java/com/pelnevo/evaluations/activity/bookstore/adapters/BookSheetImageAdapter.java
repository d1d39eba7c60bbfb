/*
 * Shows a list of image URL strings, each as a square rounded cover loaded by Glide, with a
 * default book drawable until the image arrives; the holder kept in the view tag lets a recycled
 * view skip the child lookup.
 */
package com.pelnevo.evaluations.activity.bookstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.utils.ScreenUtils;

public class BookSheetImageAdapter extends MRBaseAdapter<String> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder;
		if(checkVeiwNull(convertView)){
			holder = new Holder();
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_booksheet_image, parent, false);
			holder.iv_book = (RoundedImageView) view.findViewById(R.id.iv_book);
			view.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
			view = convertView;
		}
		// The side is a quarter of the screen width after 70dp is subtracted, worked out again on
		// every call.
		int w = (ScreenUtils.getScreenWidth(parent.getContext())-DensityUtils.dp2px(parent.getContext(), 70))/4;
		holder.iv_book.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		Glide.with(parent.getContext()).load(_data.get(position)).placeholder(R.drawable.book_default).into(holder.iv_book);
		return view;
	}

	class Holder{
		RoundedImageView iv_book;
	}
}
