/*
 * Binds points-shop gift rows from GiftBean: image, name, credit price, and an exchange button
 * whose state follows stock. Unless the base adapter's empty-view flag is set, each call reuses or
 * builds a viewHolder kept in the row's tag. It then resets every widget, since recycled rows keep
 * the last item's values. The button and the whole row both open the gift detail screen for the
 * bound gift id.
 */
package com.pelnevo.common.module.giftshop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.giftshop.bean.GiftBean;

/**
 * 积分商城适配器
 */
public class GiftShopAdapter extends MRBaseAdapter<GiftBean> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // With the empty-view flag set, the base adapter supplies the row and no gift data is
        // read.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        } else {
            viewHolder holder;
            // A new row is inflated and its children are looked up once, then cached in the tag
            // for later reuse.
            if (checkVeiwNull(convertView)) {
                holder = new viewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.giftshop_item_gift, parent, false);
                holder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
                holder.img_gift = (ImageView) convertView.findViewById(R.id.img_gift);
                holder.txt_gift_name = (TextView) convertView.findViewById(R.id.txt_gift_name);
                holder.txt_gift_score = (TextView) convertView.findViewById(R.id.txt_gift_score);
                holder.btn_gift = (Button) convertView.findViewById(R.id.btn_gift);
                holder.ly_changeOut = (LinearLayout) convertView.findViewById(R.id.ly_exchange_out);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            final GiftBean bean = _data.get(position);

            Glide.with(parent.getContext())
                    .load(bean.getImageUrl())
                    .placeholder(R.drawable.img_def_loadimg).centerCrop().into(holder.img_gift);
            holder.txt_gift_name.setText(bean.getGiftName());
            // A gift costing 500 credits shows as "500积分".
            holder.txt_gift_score.setText(bean.getCredits() + "积分");

            // Stock of zero or below disables and greys the button and shows the sold-out layer.
            // Both branches set all three properties so a recycled row carries nothing over from
            // the previous gift.
            if (bean.getStock() <= 0) {
                holder.btn_gift.setEnabled(false);
                holder.btn_gift.setBackgroundResource(R.drawable.shape_round_grey);
                holder.ly_changeOut.setVisibility(View.VISIBLE);
            } else {
                holder.btn_gift.setEnabled(true);
                holder.btn_gift.setBackgroundResource(R.drawable.orange_corners_button);
                holder.ly_changeOut.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind so they capture this position's bean.
            holder.btn_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityInterface.startGiftDetailActivity(parent.getContext(), bean.getId());
                }
            });
            holder.ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityInterface.startGiftDetailActivity(parent.getContext(), bean.getId());
                }
            });

            // Even positions such as 4 get the left-divider background, and odd ones such as 5 get
            // the bottom-divider one.
            if (position % 2 == 0) {
                holder.ly.setBackgroundResource(R.drawable.giftshop_gridview_divider_left);
            } else {
                holder.ly.setBackgroundResource(R.drawable.giftshop_gridview_divider_bottom);
            }

            return convertView;
        }
    }

}
