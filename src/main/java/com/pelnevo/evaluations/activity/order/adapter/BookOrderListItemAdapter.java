/*
 * Binds each book line inside an order row, and BookOrderAdapter uses it for the nested list.
 * Every row shows a cover image loaded through Glide, the book name, the quantity, the original
 * price struck through and the discounted price, with prices formatted by DoubleUtils.get2.
 */
package com.pelnevo.evaluations.activity.order.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.module.order.bean.OrderBookDetailBean;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.utils.DoubleUtils;

public class BookOrderListItemAdapter extends MRBaseAdapter<OrderBookDetailBean> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means nothing can be reused, so the layout is inflated and its
        // children are cached in a Holder stored as the view's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_listview, parent, false);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final OrderBookDetailBean bean = _data.get(position);

        // The image is loaded as a bitmap into the cached ImageView, and the placeholder drawable
        // is shown until the load finishes.
        Glide.with(parent.getContext())
                .load(bean.getImageUrl())
                .asBitmap()
                .placeholder(R.drawable.img_def_loadimg)
                .into(holder.itemsIcon);
        holder.txt_name.setText(bean.getBookName());
        holder.txt_number.setText("x" + bean.getNumber());
        holder.txt_price.setText("￥" + DoubleUtils.get2(bean.getPirce()));
        // setFlags replaces the paint's whole flag set with strike-through only, and it is applied
        // on every bind, so reused rows keep the crossed-out original price.
        holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
        holder.txt_discount_price.setText("￥" + DoubleUtils.get2(bean.getDiscountPrice()));

        return convertView;
    }

    class Holder {
        ImageView itemsIcon;
        TextView txt_name, txt_number, txt_price, txt_discount_price;
    }
}
