/*
 * Fills one order-detail list row per book from a HashMap in _data. The row shows the cover via
 * Glide, the name, the quantity, the list price struck through and the discounted price, and
 * tapping it opens the book's detail page. Row views are recycled through a Holder kept in the
 * view tag.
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

public class BookDetailOrderListItemAdapter extends MRBaseAdapter<HashMap> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows reuse the Holder
        // stored in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_order_listview, parent, false);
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
        HashMap map = _data.get(position);
        final int BookId;
        String BookName;
        double Pirce;
        double DiscountPrice;
        double Discount;
        int Number;
        String ImageUrl;
        //整理数据
        {
            // Every key read here must be present, since a null value fails on toString, and the
            // numeric ones must parse, e.g. "12.5" for Pirce or "3" for Number.
            BookId = Integer.parseInt(map.get("BookId").toString());
            BookName = map.get("BookName").toString();
            Pirce = Double.parseDouble(map.get("Pirce").toString());
            DiscountPrice = Double.parseDouble(map.get("DiscountPrice").toString());
            Discount = Double.parseDouble(map.get("Discount").toString());
            Number = Integer.parseInt(map.get("Number").toString());
            ImageUrl = map.get("ImageUrl").toString();
        }

        //load image
        {
            Glide.with(parent.getContext()).load(ImageUrl)
                    .asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.itemsIcon);
        }

        //text
        {
            holder.txt_name.setText(BookName);
            holder.txt_number.setText("x" + Number);
            // Both prices are formatted through DoubleUtils.get2 and prefixed with the yuan sign.
            holder.txt_price.setText("￥" + DoubleUtils.get2(Pirce));
            // Sets the paint flags so the original price is drawn with a line through it beside
            // the discounted price.
            holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加横线
            holder.txt_discount_price.setText("￥" + DoubleUtils.get2(DiscountPrice));
        }

        //listener
        {
            // The listener is set again on every bind so a recycled row opens the book it now
            // shows; BookId is final so the anonymous class can capture it, and 0 is passed as the
            // third argument.
            holder.ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //书籍详情
                    ActivityInterface.startBookDetailActivity(parent.getContext(), BookId, 0);
                }
            });
        }
        return convertView;
    }

    class Holder {
        RelativeLayout ly;
        ImageView itemsIcon;
        TextView txt_name;
        TextView txt_number;
        TextView txt_price;
        TextView txt_discount_price;
    }
}
