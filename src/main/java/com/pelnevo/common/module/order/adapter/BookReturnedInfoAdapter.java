/*
 * Renders each returned book from a BookReturnDetailsBean as a read-only row. The row shows the
 * cover image with a placeholder, the name, an "x"-prefixed quantity, and the original and
 * discounted prices from the bean's yuan getters. Tapping the row opens the book detail screen for
 * the bean's book id. Views are cached in a Holder stored in the row's tag, so recycled rows skip
 * the lookups.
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
import com.pelnevo.common.module.order.bean.BookReturnDetailsBean;

public class BookReturnedInfoAdapter extends MRBaseAdapter<BookReturnDetailsBean> {
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        // A null convertView means a new row to inflate; otherwise the Holder stored in its tag is
        // reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_book_returned_info, parent, false);
            holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final BookReturnDetailsBean bookDetails = _data.get(position);
        Glide.with(parent.getContext()).load(bookDetails.getImageUrl()).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.itemsIcon);
        holder.txt_name.setText(bookDetails.getBookName());
        holder.txt_number.setText("x" + bookDetails.getNumber());
        // The original price is struck through so it reads as the price before the discount shown
        // next to it.
        holder.txt_price.setText("￥" + bookDetails.getPriceByYuan());
        holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_discount_price.setText("￥" + bookDetails.getDiscountPriceByYuan());
        // The listener captures this row's bean and is replaced on every bind, so a recycled row
        // always opens the book it now displays.
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInterface.startBookDetailActivity(parent.getContext(), bookDetails.getBookId(), 0);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views between binds.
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
