/*
 * Builds each reading-task row in code and binds one UserReadTaskBookShow to it. getView defers to
 * the base class while it is showing its empty view. Otherwise it reuses a row or creates one
 * through createItemView, keeping the ViewHolder in the row's tag, and then sets the cover, name,
 * state and the two completion lines.
 */
package com.pelnevo.evaluations.activity.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.UserReadTaskBookShow;

/**
 * 我的阅读任务中的书目：封面、书名、阅读状态，以及测评和读后感的完成情况。行在代码里创建。
 */
public class MyHomeWorkListAdapter extends MRBaseAdapter<UserReadTaskBookShow> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the base class flags the empty state, its own view is returned instead of a row.
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        ViewHolder holder;
        // A new row and holder are built when checkVeiwNull(convertView) is true; otherwise the
        // holder stored in the tag is reused.
        if (checkVeiwNull(convertView)) {
            holder = new ViewHolder();
            convertView = createItemView(parent.getContext(), holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserReadTaskBookShow bean = getItem(position);
        Glide.with(parent.getContext())
                .load(bean.ImageUrl)
                .placeholder(R.drawable.book_default)
                .into(holder.img_book);
        holder.txt_book_name.setText(bean.BookName);

        // ReadState 大于 0 为已完成
        holder.txt_state.setText(bean.ReadStateStr);
        // Green when ReadState is above 0 and grey otherwise, set on every bind because rows are
        // reused.
        holder.txt_state.setTextColor(Color.parseColor(bean.ReadState > 0 ? "#11b57c" : "#999999"));

        // IsTest 0 shows not completed, otherwise the score; for example TestScore 90 gives
        // "测评：90".
        if (bean.IsTest == 0) {
            holder.txt_test.setText("测评：未完成");
        } else {
            holder.txt_test.setText(String.format("测评：%d", bean.TestScore));
        }
        // Three cases: FeelId 0 means nothing written, FeelScore 0 means submitted, and otherwise
        // the score is shown, e.g. FeelScore 85 gives "读后感：85".
        if (bean.FeelId == 0) {
            holder.txt_feel.setText("读后感：未完成");
        } else if (bean.FeelScore == 0) {
            // 已写，老师还没有评分
            holder.txt_feel.setText("读后感：已提交");
        } else {
            holder.txt_feel.setText(String.format("读后感：%d", bean.FeelScore));
        }
        return convertView;
    }

    private View createItemView(Context context, ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels; at density 2.0 the padding is 30 px, the vertical padding 15 px
        // and the cover 120 by 160 px.
        int padding = (int) (15 * density);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setPadding(padding, padding / 2, padding, padding / 2);

        holder.img_book = new RoundAngleImageView(context);
        holder.img_book.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(holder.img_book, new LinearLayout.LayoutParams((int) (60 * density), (int) (80 * density)));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 lets the text column take the width left after the cover.
        item.addView(info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        holder.txt_book_name = createText(context, 15, "#333333");
        holder.txt_book_name.setSingleLine(true);
        info.addView(holder.txt_book_name);
        holder.txt_state = createText(context, 13, "#999999");
        info.addView(holder.txt_state);
        holder.txt_test = createText(context, 13, "#666666");
        info.addView(holder.txt_test);
        holder.txt_feel = createText(context, 13, "#666666");
        info.addView(holder.txt_feel);
        return item;
    }

    private TextView createText(Context context, int sp, String color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor(color));
        // A 4 dp bottom padding on each text separates the four stacked lines.
        textView.setPadding(0, 0, 0, (int) (4 * context.getResources().getDisplayMetrics().density));
        return textView;
    }

    class ViewHolder {
        ImageView img_book;
        TextView txt_book_name;
        TextView txt_state;
        TextView txt_test;
        TextView txt_feel;
    }
}
