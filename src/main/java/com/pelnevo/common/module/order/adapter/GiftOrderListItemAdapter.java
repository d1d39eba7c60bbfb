/*
 * Renders the single item line inside a gift order row from a plain map. Each map must hold
 * GiftName, ImageUrl and Number, and their toString values become the name, the center-cropped
 * cover image with a placeholder, and the count. The mask image and both price fields of the row
 * layout are hidden, so only image, name and count appear.
 */
package com.pelnevo.common.module.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;

import java.util.HashMap;

public class GiftOrderListItemAdapter extends MRBaseAdapter<HashMap> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means a new row is inflated; otherwise the Holder comes from its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext())
                                       .inflate(R.layout.order_item_order_listview, parent, false);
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

        HashMap hashMap = this._data.get(position);
        // A missing key gives a null lookup and toString then throws, so every map needs all three
        // keys. For example, Number 2 displays as "x2".
        String name = hashMap.get("GiftName").toString();
        String img = hashMap.get("ImageUrl").toString();
        String number = hashMap.get("Number").toString();

        Glide.with(parent.getContext()).load(img).asBitmap().placeholder(R.drawable.img_def_loadimg)
             .centerCrop().into(holder.itemsIcon);
        holder.items_mask.setVisibility(View.GONE);
        holder.txt_name.setText(name);
        holder.txt_number.setText("x" + number);
        holder.txt_price.setVisibility(View.GONE);
        holder.txt_discount_price.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the item row's child views between binds.
     */
    class Holder {
        ImageView itemsIcon;
        ImageView items_mask;
        TextView txt_name;
        TextView txt_number;
        TextView txt_price;
        TextView txt_discount_price;
    }
}
