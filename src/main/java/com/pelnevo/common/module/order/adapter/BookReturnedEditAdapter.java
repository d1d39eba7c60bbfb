/*
 * Renders each ordered book as an editable return row. A checkbox marks the book for return, and a
 * counter view picks how many copies, with the ordered quantity as the limit. Both controls write
 * straight into the row's OrderBookDetailBean inside _data. Each then posts a
 * BookReturnCountChangedEvent carrying that bean on the default EventBus, so listeners can read
 * the updated list. Tapping the row body opens the book detail screen. Views are cached in a
 * Holder kept as the row's tag.
 */
package com.pelnevo.common.module.order.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.order.bean.OrderBookDetailBean;
import com.pelnevo.common.module.order.eventbus.BookReturnCountChangedEvent;
import com.pelnevo.common.module.order.widget.CountCalculateView;

import org.greenrobot.eventbus.EventBus;

public class BookReturnedEditAdapter extends MRBaseAdapter<OrderBookDetailBean> {
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        // Only a fresh row is inflated and searched for views; a recycled convertView already
        // carries its Holder in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_book_returned_edit, parent, false);
            holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_discount_price = (TextView) convertView.findViewById(R.id.txt_discount_price);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item);
            holder.calculateView = (CountCalculateView) convertView.findViewById(R.id.ll_num_container);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final OrderBookDetailBean bookDetails = _data.get(position);
        final int number = bookDetails.getNumber();
        int returnNumber = bookDetails.getReturnNumber();
        // The ordered quantity from getNumber is handed to the counter as its maximum, and the
        // shown count comes from the bean's return number, so a recycled counter shows this book
        // and not the previous one.
        holder.calculateView.setTag(position);
        holder.calculateView.setMaxCount(number);
        holder.calculateView.setCount(returnNumber);
        // The listener is replaced on every bind, so a recycled counter updates the book now
        // shown. The count is stored in the bean before the event is posted, so receivers see the
        // new return number.
        holder.calculateView.setOnChangedListener(new CountCalculateView.OnChangedListener() {
            @Override
            public void onChanged(int count) {
                bookDetails.setReturnNumber(count);
                EventBus.getDefault().post(new BookReturnCountChangedEvent<>(1, _data.get(position)));
            }
        });
        // The checked state is restored from the bean on every bind, since a recycled checkbox
        // would otherwise keep the last row's state.
        holder.checkBox.setChecked(bookDetails.isSelected());
        holder.checkBox.setTag(position);
        holder.checkBox.setVisibility(View.VISIBLE);
        //设置checkbox
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips everything when the list is null or empty. Both branches store
                // the new checked state in the bean and post the same event with first argument 1.
                if (_data != null && _data.size() != 0) {
                    if (((CheckBox) v).isChecked()) {
                        _data.get(position).setSelected(true);
                        EventBus.getDefault().post(new BookReturnCountChangedEvent<>(1, _data.get(position)));
                    } else {
                        _data.get(position).setSelected(false);
                        EventBus.getDefault().post(new BookReturnCountChangedEvent<>(1, _data.get(position)));
                    }
                }
            }
        });

        Glide.with(parent.getContext()).load(bookDetails.getImageUrl()).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.itemsIcon);
        holder.txt_name.setText(bookDetails.getBookName());
        holder.txt_number.setText("x" + bookDetails.getNumber());
        holder.txt_price.setText("￥" + bookDetails.getPirce());
        // The strike-through marks getPirce as the original price shown beside the discounted one.
        holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_discount_price.setText("￥" + bookDetails.getDiscountPrice());
        // Rebound on every bind so a recycled row opens the book it currently shows.
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInterface.startBookDetailActivity(parent.getContext(), bookDetails.getBookId(), 0);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class Holder {
        RelativeLayout ly;
        ImageView itemsIcon;
        TextView txt_name;
        TextView txt_number;
        TextView txt_price;
        TextView txt_discount_price;
        CheckBox checkBox;
        CountCalculateView calculateView;
    }
}
