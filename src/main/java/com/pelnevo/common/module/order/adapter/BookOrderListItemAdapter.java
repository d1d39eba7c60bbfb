/*
 * Binds each OrderBookDetailBean to an order_item_order_listview row showing the cover, name,
 * quantity, a struck-through original price and a discounted price, both prices passed through
 * DoubleUtils.format2Point. BookOrderAdapter creates one of these per order row and gives it that
 * order's getMyOrderDetail() list. There is no click handling here.
 */
package com.pelnevo.common.module.order.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.order.bean.OrderBookDetailBean;
import com.pelnevo.common.utils.DoubleUtils;

public class BookOrderListItemAdapter extends MRBaseAdapter<OrderBookDetailBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only when no recycled convertView is given; otherwise
        // the Holder saved as its tag is reused.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.order_item_order_listview, parent, false);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OrderBookDetailBean bean = _data.get(position);
        Glide.with(parent.getContext())
                .load(bean.getImageUrl())
                .asBitmap()
                .placeholder(R.drawable.img_def_loadimg)
                .into(holder.itemsIcon);
        holder.txt_name.setText(bean.getBookName());
        holder.txt_number.setText("x" + bean.getNumber());
        holder.txt_price.setText("￥" + DoubleUtils.format2Point(bean.getPirce()));
        // The strike-through marks the getPirce() value as the original price beside the discount
        // price.
        holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_discount_price.setText("￥" + DoubleUtils.format2Point(bean.getDiscountPrice()));
        return convertView;
    }

    /**
     * Caches the item row's views so rebinding needs no lookups.
     */
    class Holder {
        ImageView itemsIcon;
        TextView txt_name, txt_price, txt_discount_price, txt_number;
    }

}
