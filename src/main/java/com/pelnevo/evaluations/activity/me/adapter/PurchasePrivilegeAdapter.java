/*
 * Single-choice adapter over PurchaseprivilegeItem in which the choice is each item's checked
 * flag. updatePurchasePrivilegeAdapter sets the flag for one position and clears the rest,
 * getCurrentItem finds it, and getView redraws each cell's border and text colour from it. Cells
 * are plain TextViews built in createCell.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.PurchaseprivilegeItem;
import com.pelnevo.evaluations.utils.Utility;

/**
 * 会员购买选项的格子：显示价格，选中的一项（checked）绿色描边。格子在代码里创建。
 */
public class PurchasePrivilegeAdapter extends MRBaseAdapter<PurchaseprivilegeItem> {

    /**
     * 当前选中的一项，没有则为 null
     */
    public PurchaseprivilegeItem getCurrentItem() {
        if (_data == null) {
            return null;
        }
        // Returns the first checked item; when none is checked, for example before any selection,
        // the result is null.
        for (PurchaseprivilegeItem item : _data) {
            if (item.checked) {
                return item;
            }
        }
        return null;
    }

    /**
     * 选中第 position 项，其余取消选中
     */
    public void updatePurchasePrivilegeAdapter(int position) {
        // Out-of-range positions are ignored and the current choice stays; with 3 items, position
        // 3 or -1 changes nothing.
        if (_data == null || position < 0 || position >= _data.size()) {
            return;
        }
        for (int i = 0; i < _data.size(); i++) {
            // Example: position 1 of 3 leaves the flags false, true, false.
            _data.get(i).checked = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        TextView cell;
        // The cell is the TextView itself, so a reused view is cast back directly.
        if (checkVeiwNull(convertView)) {
            cell = createCell(parent.getContext());
        } else {
            cell = (TextView) convertView;
        }
        PurchaseprivilegeItem item = getItem(position);
        cell.setText(Utility.formatPrice(item.getPrice()));

        float density = parent.getContext().getResources().getDisplayMetrics().density;
        // A fresh background is built on each bind so the border colour follows checked; the
        // stroke is 1 dp wide in pixels.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * density);
        bg.setColor(Color.WHITE);
        bg.setStroke((int) density, Color.parseColor(item.checked ? "#11b57c" : "#dddddd"));
        cell.setBackgroundDrawable(bg);
        cell.setTextColor(Color.parseColor(item.checked ? "#11b57c" : "#333333"));
        return cell;
    }

    private TextView createCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Each cell is 60 dp tall and fills its column width.
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (60 * context.getResources().getDisplayMetrics().density)));
        return cell;
    }
}
