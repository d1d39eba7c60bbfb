/*
 * Binds each gift row of an order-detail list from a HashMap of server fields. getView inflates a
 * row or reuses one, keeps its views in a Holder stored as the view tag, and fills in the name,
 * count, credits and image. A click on the row opens the gift's detail screen. Rows are taken by
 * position from the inherited _data list.
 */
package com.pelnevo.common.module.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;

import java.util.HashMap;

/**
 * 礼品订单详情的礼品列表适配器
 */

public class OrderDetailGiftItemAdapter extends MRBaseAdapter<HashMap> {
    /**
     * On first use a row is inflated and its views are looked up once. A recycled convertView
     * brings its Holder back through getTag, so the tag must be set in the inflate branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // attachToRoot is false: parent only supplies layout params, and the list adds the row
            // itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_order_detail_listview, parent, false);
            holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_score = (TextView) convertView.findViewById(R.id.txt_score);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every key read below must be present with a non-null value, or toString throws
        // NullPointerException.
        HashMap map = _data.get(position);
        // Final because the click listener below captures it.
        final String GiftId = map.get("GiftId").toString();
        String name = map.get("GiftName").toString();
        map.get("GiftType").toString();
        String score = map.get("GiftCredit").toString();
        String number = map.get("ChargeNum").toString();
        String imageUrl = map.get("ImageUrl").toString();
        // Because the target is the recycled ImageView, Glide replaces any earlier load on that
        // view. The placeholder shows until the bitmap arrives.
        Glide.with(parent.getContext()).load(imageUrl).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.img);
        holder.txt_name.setText(name);
        // A ChargeNum of 3 shows as "x3".
        holder.txt_number.setText("x" + number);
        holder.txt_score.setText(score);
        // A new listener is set on every bind, so a recycled row opens the gift it now shows.
        // Integer.parseInt throws NumberFormatException on click if GiftId is not a plain integer,
        // for example "12.0".
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInterface.startGiftDetailActivity(parent.getContext(), Integer.parseInt(GiftId));
            }
        });
        return convertView;
    }

    /**
     * One instance per inflated row, caching its child views.
     */
    class Holder {
        RelativeLayout ly;
        ImageView img;
        TextView txt_name;
        TextView txt_number;
        TextView txt_score;
    }
}
