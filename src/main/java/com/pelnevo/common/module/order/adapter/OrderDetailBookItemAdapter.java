/*
 * Renders the book lines of an order detail from maps of string values. The values are parsed into
 * an id, prices and a count. The row shows the cover, the name, an "x"-prefixed count, and the
 * original and discounted prices, each formatted with DoubleUtils.format2Point. Tapping the row
 * opens the book detail screen for the parsed id.
 */
package com.pelnevo.common.module.order.adapter;

import android.graphics.Paint;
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
import com.pelnevo.common.utils.DoubleUtils;

import java.util.HashMap;

public class OrderDetailBookItemAdapter extends MRBaseAdapter<HashMap> {
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        Holder holder;
        // A null convertView means a new row is inflated; otherwise the Holder stored in its tag
        // is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext())
                                       .inflate(R.layout.order_item_order_listview, parent, false);
            holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // BookId, BookName, Pirce (spelled this way), DiscountPrice, Discount and Number are
        // required. A missing one throws a NullPointerException on toString, and a non-numeric
        // value throws a NumberFormatException. ImageUrl alone is optional and defaults to an
        // empty string.
        HashMap hashMap = this._data.get(position);
        String ImageUrl = "";
        // BookId is final so the click listener below can capture this row's id.
        final int BookId = Integer.parseInt(hashMap.get("BookId").toString());
        String BookName = hashMap.get("BookName").toString();
        double price = Double.parseDouble(hashMap.get("Pirce").toString());
        double DiscountPrice = Double.parseDouble(hashMap.get("DiscountPrice").toString());
        double discount = Double.parseDouble(hashMap.get("Discount").toString());
        int number = Integer.parseInt(hashMap.get("Number").toString());
        if (hashMap.get("ImageUrl") != null) {
            ImageUrl = hashMap.get("ImageUrl").toString();
        }

        Glide.with(parent.getContext()).load(ImageUrl).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.itemsIcon);
        holder.txt_name.setText(BookName);
        holder.txt_number.setText("x" + number);
        // Both prices pass through format2Point before the yuan sign is prefixed, and the original
        // price is struck through.
        holder.txt_price.setText("￥" + DoubleUtils.format2Point(price));
        holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_discount_price.setText("￥" + DoubleUtils.format2Point(DiscountPrice));

        // The listener is rebound on every bind, so a recycled row opens the book it currently
        // shows.
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInterface.startBookDetailActivity(parent.getContext(), BookId, 0);
            }
        });

        return convertView;
    }

    /**
     * Holds the book row's child views between binds.
     */
    class Holder {
        RelativeLayout ly;
        ImageView itemsIcon;
        TextView txt_name;
        TextView txt_number;
        TextView txt_price;
        TextView txt_discount_price;
    }
}
