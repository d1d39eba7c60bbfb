/*
 * Fills a grid with one centered text cell per string item. A recycled view is reused as a
 * TextView because every cell made here is a TextView, and the base class takes over while the
 * empty view is shown.
 */
package com.pelnevo.evaluations.activity.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelnevo.evaluations.adapters.MRBaseAdapter;

/**
 * 学习中心-写作：每个格子显示一个名称。格子在代码里创建。
 */
public class StudyCenterWriteAdapter extends MRBaseAdapter<String> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        TextView cell;
        if (checkVeiwNull(convertView)) {
            cell = createCell(parent.getContext());
        } else {
            cell = (TextView) convertView;
        }
        // getItem returns the string itself, so it is shown unchanged.
        cell.setText(getItem(position));
        return cell;
    }

    private TextView createCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.setTextColor(Color.parseColor("#333333"));
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (80 * context.getResources().getDisplayMetrics().density)));
        return cell;
    }
}
