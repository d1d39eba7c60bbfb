/*
 * Binds each OrderBookDetailBean in the base adapter's _data list to an
 * order_item_book_returned_info row, and reuses rows through a Holder kept as the view's tag. Each
 * bind loads the cover with Glide and fills the name and quantity. It fills both price views and
 * then hides them. It also sets a tap on the row to open the book detail screen for that bean's
 * book id.
 */
package com.pelnevo.common.module.order.adapter;

import android.annotation.SuppressLint;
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
import com.pelnevo.common.module.order.bean.OrderBookDetailBean;

public class BookBriefInfoAdapter extends MRBaseAdapter<OrderBookDetailBean> {


    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled convertView already carries its Holder as tag, so findViewById runs only when
        // a row is first inflated.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.order_item_book_returned_info, parent, false);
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
        final OrderBookDetailBean bean = _data.get(position);
        Glide.with(parent.getContext())
                .load(bean.getImageUrl())
                .asBitmap()
                .placeholder(R.drawable.img_def_loadimg)
                .into(holder.itemsIcon);
        holder.txt_name.setText(bean.getBookName());
        holder.txt_number.setText("x" + bean.getNumber());
        // The prices are joined to the currency sign raw, with no DoubleUtils formatting, and the
        // text is written even though both views are hidden just below.
        holder.txt_price.setText("￥" + bean.getPirce());
        holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_discount_price.setText("￥" + bean.getDiscountPrice());
        holder.txt_price.setVisibility(View.GONE);  //在退货详情里面不显示原价
        holder.txt_discount_price.setVisibility(View.GONE);
        // The listener is set again on every bind, so a recycled row opens the book of the bean it
        // now shows; that bean is captured as final.
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInterface.startBookDetailActivity(parent.getContext(), bean.getBookId(),0);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so rebinding needs no lookups.
     */
    class Holder {
        RelativeLayout ly;
        ImageView itemsIcon;
        TextView txt_name, txt_price, txt_discount_price, txt_number;
    }

}
