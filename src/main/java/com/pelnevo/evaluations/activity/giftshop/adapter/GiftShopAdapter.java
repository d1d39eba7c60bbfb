package com.pelnevo.evaluations.activity.giftshop.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.giftshop.GiftDetailActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.GiftBean;

/**
 * Adapter for the gift grid. It defers to MRBaseAdapter's getView while _needShowEmptyView is set,
 * and otherwise binds a GiftBean into an item_gift cell. Each cell shows the image loaded by
 * Glide, the name and the credits followed by 积分. Both the cell and its button open
 * GiftDetailActivity with the gift id.
 */
public class GiftShopAdapter extends MRBaseAdapter<GiftBean> {

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (_needShowEmptyView) {
			convertView = super.getView(position, convertView, parent);
		} else {
			viewHolder holder = null;
			// A new cell caches its child views in a holder stored as the view tag. Recycled cells
			// read the holder back instead of repeating findViewById.
			if (checkVeiwNull(convertView)) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
				holder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
				holder.img_gift = (ImageView) convertView.findViewById(R.id.img_gift);
				holder.txt_gift_name = (TextView) convertView.findViewById(R.id.txt_gift_name);
				holder.txt_gift_score = (TextView) convertView.findViewById(R.id.txt_gift_score);
				holder.btn_gift = (Button) convertView.findViewById(R.id.btn_gift);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}

			// Reads the backing list directly by position, so position must be within _data.
			final GiftBean giftBean = _data.get(position);
			// The placeholder stays until the image loads, and centerCrop fills the image view.
			Glide.with(parent.getContext()).load(giftBean.getImageUrl()).placeholder(R.drawable.img_def_loadimg)
					.centerCrop().into(holder.img_gift);
			holder.txt_gift_name.setText(giftBean.getGiftName());
			holder.txt_gift_score.setText(giftBean.getCredits() + "积分");
			
			// Listeners are set again on every bind, so a recycled cell opens the gift now at this
			// position rather than the one it last showed.
			holder.btn_gift.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The activity is started from the grid's own context, using the gift id under
					// the extra key "id".
					Intent intent = new Intent(parent.getContext(), GiftDetailActivity.class);
					intent.putExtra("id", giftBean.getId());
					parent.getContext().startActivity(intent);
				}
			});
			holder.ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parent.getContext(), GiftDetailActivity.class);
					intent.putExtra("id", giftBean.getId());
					parent.getContext().startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
