/*
 * Binds the single-gift rows that GiftOrderAdapter supplies, each a HashMap with a name, an image
 * URL and a count. getView inflates item_order_listview only when no recycled row is given and
 * caches its views in a Holder. It then loads the image through Glide with a placeholder and shows
 * the name and an "x" followed by the count. It also hides the mask and both price views.
 */
package com.pelnevo.evaluations.activity.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;

import java.util.HashMap;

public class GiftOrderListItemAdapter extends MRBaseAdapter<HashMap>{

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if( convertView == null  ){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_listview, parent, false);
			holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
			holder.items_mask = (ImageView) convertView.findViewById(R.id.items_mask);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Each key must be present with a non-null value, since toString on a missing one throws
		// NullPointerException; a Number of 2 shows as "x2".
		HashMap map = _data.get(position);
		String 	GiftName = map.get("GiftName").toString();
		String 	ImageUrl = map.get("ImageUrl").toString();
		String 	Number = map.get("Number").toString();
		
		Glide.with(parent.getContext())
		.load(ImageUrl)
		.asBitmap()
		.placeholder(R.drawable.img_def_loadimg)
		.centerCrop()
		.into(holder.itemsIcon);

		holder.items_mask.setVisibility(View.GONE);
		holder.txt_name.setText(GiftName);
		holder.txt_number.setText("x"+Number);
		holder.txt_price.setVisibility(View.GONE);
		holder.txt_discount_price.setVisibility(View.GONE);

		return convertView;
	}
	
	class Holder{
		ImageView itemsIcon;
		ImageView items_mask;
		TextView txt_name;
		TextView txt_number;
		TextView txt_price;
		TextView txt_discount_price;
	}

}
