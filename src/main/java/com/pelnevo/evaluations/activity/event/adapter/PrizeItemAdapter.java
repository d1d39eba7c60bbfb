/*
 * Shows the prizes of an event, one row each with an image loaded by Glide, a label joining result
 * and content, and the maximum number of winners. Rows are inflated from item_event_prize once,
 * with their child views kept in a ViewHolder tag so recycled rows only rebind.
 */
package com.pelnevo.evaluations.activity.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.PrizeItemBean;

import java.util.ArrayList;

public class PrizeItemAdapter extends MRBaseAdapter<PrizeItemBean> {

    /**
     * Uses the caller's list itself as the backing data; no copy is made.
     */
    public PrizeItemAdapter(ArrayList<PrizeItemBean> prize_list) {
        _data = prize_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Tests convertView for null directly and has no _needShowEmptyView branch, unlike the
        // other adapters here.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_event_prize, parent, false);
            holder = new ViewHolder();

            holder.img_prize = (ImageView) convertView
                    .findViewById(R.id.img_prize);
            holder.text_prizename = (TextView) convertView
                    .findViewById(R.id.text_prizename);
            holder.text_prizemaxnum = (TextView) convertView
                    .findViewById(R.id.text_prizemaxnum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        PrizeItemBean item = getItem(position);

        // Glide shows img_profile_photo_def until the image arrives and center-crops it into the
        // view; loading into the recycled ImageView replaces any earlier request made for that
        // view.
        Glide.with(parent.getContext())
                .load(item.getImages())
                .placeholder(R.drawable.img_profile_photo_def)
                .centerCrop()
                .into(holder.img_prize);
        // For example, result "First" and content "Book" gives "First :Book".
        holder.text_prizename.setText(String.format("%s :%s", item.getResult(), item.getContent()));
        // The maximum winner count as a whole number followed by the suffix character, e.g. 10
        // becomes "10" plus that character.
        holder.text_prizemaxnum.setText(String.format("%d\u540d", item.getMaxNum()));

        return convertView;
    }

    class ViewHolder {

        ImageView img_prize;
        TextView text_prizename, text_prizemaxnum;

    }
}
