/*
 * Binds each recharge record to a two-line row built in code rather than inflated from a layout.
 * While the base adapter is in empty-view mode, getView hands the row to the base class. Otherwise
 * it calls createItemView only when checkVeiwNull rejects the recycled view. It keeps the four
 * text views in a ViewHolder stored as the row's tag and fills them from the bean on every call.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.RechargeRecordBean;

/**
 * 充值记录：第一行交易内容和金额，第二行交易类型和时间。行在代码里创建。
 */
public class RechargeRecordAdapter extends MRBaseAdapter<RechargeRecordBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While _needShowEmptyView is set, the base class supplies the view and this method reads
        // no bean.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        ViewHolder holder;
        // A new row and holder are made only when checkVeiwNull(convertView) is true; otherwise
        // the tag set at creation gives the holder back without searching the view tree.
        if (checkVeiwNull(convertView)) {
            holder = new ViewHolder();
            convertView = createItemView(parent.getContext(), holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Texts are set on every call, including reused rows, so a recycled row never keeps the
        // previous record's values.
        RechargeRecordBean bean = getItem(position);
        holder.txt_content.setText(bean.getContent());
        holder.txt_price.setText(bean.getPriceStr());
        holder.txt_type.setText(bean.getTypeStr());
        holder.txt_time.setText(bean.getOperatorTimeStr());
        return convertView;
    }

    private View createItemView(Context context, ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        // 15 dp is converted to pixels by the screen density and truncated, e.g. density 2.0 gives
        // 30 px and 1.5 gives 22 px.
        int padding = (int) (15 * density);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(padding, padding, padding, padding);

        LinearLayout line1 = new LinearLayout(context);
        line1.setOrientation(LinearLayout.HORIZONTAL);
        holder.txt_content = createText(context, 15, "#333333");
        holder.txt_price = createText(context, 15, "#f3525e");
        // Width 0 with weight 1 lets the content take the width left after the wrap-content price,
        // so the price stays at the right end and is fully shown.
        line1.addView(holder.txt_content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        line1.addView(holder.txt_price, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        item.addView(line1);

        LinearLayout line2 = new LinearLayout(context);
        line2.setOrientation(LinearLayout.HORIZONTAL);
        line2.setPadding(0, (int) (6 * density), 0, 0);
        holder.txt_type = createText(context, 13, "#999999");
        holder.txt_time = createText(context, 13, "#999999");
        line2.addView(holder.txt_type, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        line2.addView(holder.txt_time, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        item.addView(line2);
        return item;
    }

    /**
     * Sizes are in sp, so they follow the user's font scale; every caller passes a literal hex
     * color to parseColor.
     */
    private TextView createText(Context context, int sp, String color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    class ViewHolder {
        TextView txt_content;
        TextView txt_price;
        TextView txt_type;
        TextView txt_time;
    }
}
