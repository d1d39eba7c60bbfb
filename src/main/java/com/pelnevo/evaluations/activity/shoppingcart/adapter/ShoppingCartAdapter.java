/*
 * Binds cart items to editable rows and routes the row buttons to one shared click listener. That
 * listener, passed to the constructor, handles the checkbox, minus, count, plus and delete views.
 * Each of those views carries its row position in its tag, so the listener can find the matching
 * item. The edit flag decides whether the quantity selector and delete button are shown, and which
 * checked state the checkbox reflects. setEdit redraws every row. showCheck hides or shows the
 * checkboxes, while swipEnable is only stored and returned here.
 */
package com.pelnevo.evaluations.activity.shoppingcart.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.module.bookstore.bean.ShopItemBean;
import com.pelnevo.common.utils.DoubleUtils;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.sp.UserSP;

import java.util.List;

public class ShoppingCartAdapter extends MRBaseAdapter<ShopItemBean> {
    private boolean showCheck = true;
    private boolean swipEnable = true;
    /**
     * One listener for all rows; it must tell the views apart by id and read the position from the
     * view's tag.
     */
    private View.OnClickListener listener;
    /**
     * When true, rows show the quantity controls and delete button, and the checkbox shows
     * isEditChecked instead of isChecked.
     */
    private boolean edit = false;

    public ShoppingCartAdapter(Context context, View.OnClickListener listener) {
        this.listener = listener;
    }

    public boolean isSwipEnable() {
        return swipEnable;
    }

    public void setSwipEnable(boolean swipEnable) {
        this.swipEnable = swipEnable;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it appear in the adapter
     * but need notifyDataSetChanged to redraw.
     */
    public List<ShopItemBean> getList() {
        return _data;
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Notifying rebinds the visible rows at once. setShowCheck and setListener do not notify, so
     * their changes show only on the next rebind.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        notifyDataSetChanged();
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    class Holder {
        CheckBox checkBox;
        ImageView itemsIcon;
        RelativeLayout ly;
        TextView shop_name;
        TextView shop_adapter_sigle_cast;
        TextView shop_adapter_sigle_cast2;
        TextView shop_count;
        TextView count;
        ImageView count_delet;
        ImageView count_add;
        ImageView shop_item_delete;
        LinearLayout select_count;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // While the base adapter is in empty-view mode, its getView draws the row, and none of the
        // cart binding below runs.
        if (_needShowEmptyView) {
            return super.getView(position, view, viewGroup);
        }
        Holder holder;
        if (checkVeiwNull(view)) {
            holder = new Holder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shopping_cart, viewGroup, false);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check_item);
            holder.itemsIcon = (ImageView) view.findViewById(R.id.itemsIcon);
            holder.count_delet = (ImageView) view.findViewById(R.id.count_delete);
            holder.count_add = (ImageView) view.findViewById(R.id.count_add);
            holder.shop_item_delete = (ImageView) view.findViewById(R.id.shop_item_delete);
            holder.shop_name = (TextView) view.findViewById(R.id.shop_name);
            holder.shop_adapter_sigle_cast = (TextView) view.findViewById(R.id.shop_adapter_sigle_cast);
            holder.shop_adapter_sigle_cast2 = (TextView) view.findViewById(R.id.shop_adapter_sigle_cast2);
            holder.shop_count = (TextView) view.findViewById(R.id.shop_count);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.ly = (RelativeLayout) view.findViewById(R.id.ly);
            holder.select_count = (LinearLayout) view.findViewById(R.id.select_count);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final ShopItemBean shopItem = getItem(position);
        // Listeners and position tags are set on every bind because a Holder is reused for other
        // positions. A stale tag would send a tap to the wrong item.
        holder.checkBox.setOnClickListener(this.listener);
        holder.count_delet.setOnClickListener(this.listener);
        holder.count.setOnClickListener(this.listener);
        holder.count_add.setOnClickListener(this.listener);
        holder.shop_item_delete.setOnClickListener(this.listener);
        holder.checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        holder.checkBox.setTag(position);
        holder.count_add.setTag(position);
        holder.count.setTag(position);
        holder.count_delet.setTag(position);
        holder.shop_item_delete.setTag(position);
        // Minus is disabled at quantity 1, so this button cannot take it lower. Plus is disabled
        // once number reaches stock: number 3 with stock 3 is disabled, and with stock 5 it is
        // enabled.
        holder.count_delet.setEnabled(shopItem.getNumber() != 1);
        holder.count_add.setEnabled(shopItem.getNumber() >= shopItem.getStock() ? false : true);

        holder.shop_name.setText(shopItem.getBookName());
        // Adding "" passes a String. A bare int would select TextView.setText(int), which treats
        // it as a resource id.
        holder.count.setText(shopItem.getNumber() + "");
        holder.shop_count.setText("x" + shopItem.getNumber());
        // Same rule as the order confirmation rows: sign "2" shows the VIP price, and "0" or any
        // other value shows the discount price.
        if (new UserSP(viewGroup.getContext()).getIsvipSign().equals("0"))
            holder.shop_adapter_sigle_cast.setText(viewGroup.getContext().getString(R.string.money_char) + DoubleUtils.format2Point(shopItem.getDiscountPrice()));
        else if (new UserSP(viewGroup.getContext()).getIsvipSign().equals("2")) {
            holder.shop_adapter_sigle_cast.setText(viewGroup.getContext().getString(R.string.money_char) + DoubleUtils.format2Point(shopItem.getVipPrice()));
        } else {
            holder.shop_adapter_sigle_cast.setText(viewGroup.getContext().getString(R.string.money_char) + DoubleUtils.format2Point(shopItem.getDiscountPrice()));
        }
        // The list price uses money_char and is struck through on the next line by replacing the
        // paint's flags.
        holder.shop_adapter_sigle_cast2.setText(viewGroup.getContext().getString(R.string.money_char) + DoubleUtils.format2Point(shopItem.getPrice()));
        holder.shop_adapter_sigle_cast2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(viewGroup.getContext()).load(shopItem.getImageUrl()).into(holder.itemsIcon);

        setEditVisiable(holder, edit, shopItem);
        // Only the cover image opens the book details; the count and delete views go to the shared
        // listener instead.
        holder.itemsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(viewGroup.getContext(), BookDetailActivityNew.class);
                intent2.putExtra("bookId", shopItem.getBookId());
                intent2.putExtra("type", 0);
                viewGroup.getContext().startActivity(intent2);
            }
        });

        return view;
    }

    /**
     * Applies the edit flag to one row: it shows or hides the quantity selector and delete button.
     * The checkbox then shows one of two separate per-item selections, isEditChecked in edit mode
     * and isChecked otherwise. setChecked does not call the checkbox's OnClickListener, so binding
     * does not count as a tap.
     */
    private void setEditVisiable(Holder holder, boolean isEdit, ShopItemBean shopItem) {
        holder.select_count.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.shop_item_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(isEdit ? shopItem.isEditChecked() : shopItem.isChecked());
    }
}
