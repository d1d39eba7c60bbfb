/*
 * Binds each ShopItemBean from the base adapter's _data list to a read-only order confirmation
 * row. Each row shows the cover, the name, a current price, a struck-through list price and the
 * quantity. The current price is picked by the VIP sign stored in UserSP. Tapping a row opens
 * BookDetailActivityNew for that book. Row views are reused through a Holder stored as the view's
 * tag.
 */
package com.pelnevo.evaluations.activity.shoppingcart.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.module.bookstore.bean.ShopItemBean;
import com.pelnevo.common.utils.DoubleUtils;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.sp.UserSP;

public class OrderConfirmAdapter extends MRBaseAdapter<ShopItemBean> {
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // When checkVeiwNull reports no reusable view, the row is inflated and its child lookups
        // are cached in a Holder. Recycled rows then skip findViewById.
        if (checkVeiwNull(view)) {
            holder = new Holder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_confirm, viewGroup, false);

            holder.ly = (LinearLayout) view.findViewById(R.id.ly);
            holder.itemsIcon = (ImageView) view.findViewById(R.id.itemsIcon);
            holder.book_name = (TextView) view.findViewById(R.id.book_name);
            holder.txt_price_new = (TextView) view.findViewById(R.id.txt_price_new);
            holder.txt_price_old = (TextView) view.findViewById(R.id.txt_price_old);
            holder.txt_number = (TextView) view.findViewById(R.id.txt_number);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        ShopItemBean bean = _data.get(position);
        // The book_default drawable is shown until Glide finishes loading the image URL.
        Glide.with(viewGroup.getContext()).load(bean.getImageUrl()).placeholder(R.drawable.book_default).into(holder.itemsIcon);
        holder.book_name.setText(bean.getBookName());
        // Sign "0" shows the discount price, "2" shows the VIP price, and any other value falls
        // back to the discount price. For example, sign "2" with vipPrice 19.9 shows money_char
        // followed by format2Point(19.9). UserSP is read again for each check on each row.
        if(new UserSP(viewGroup.getContext()).getIsvipSign().equals("0"))
            holder.txt_price_new.setText(viewGroup.getContext().getString(R.string.money_char) + DoubleUtils.format2Point(bean.getDiscountPrice()));
        else if(new UserSP(viewGroup.getContext()).getIsvipSign().equals("2"))
            holder.txt_price_new.setText(viewGroup.getContext().getString(R.string.money_char) + DoubleUtils.format2Point(bean.getVipPrice()));
        else
            holder.txt_price_new.setText(viewGroup.getContext().getString(R.string.money_char) + DoubleUtils.format2Point(bean.getDiscountPrice()));

        // This line uses a literal "￥" prefix rather than the money_char string resource used for
        // the current price.
        holder.txt_price_old.setText("￥" + DoubleUtils.format2Point(bean.getPrice()));
        // setFlags replaces the paint's flags with only the strike-through flag.
        holder.txt_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.txt_number.setText("x" + bean.getNumber());
        // The listener is set again on every bind, so a recycled row opens the book of the bean it
        // now shows, not the one it showed before.
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(viewGroup.getContext(), BookDetailActivityNew.class);
                intent2.putExtra("bookId", bean.getBookId());
                intent2.putExtra("type", 0);
                viewGroup.getContext().startActivity(intent2);
            }
        });
        return view;
    }

    /**
     * Holds the child views of one inflated row, so rebinding only sets their content.
     */
    class Holder {
        private LinearLayout ly;
        private ImageView itemsIcon;
        private TextView book_name;
        private TextView txt_price_new;
        private TextView txt_price_old;
        private TextView txt_number;
    }
}
