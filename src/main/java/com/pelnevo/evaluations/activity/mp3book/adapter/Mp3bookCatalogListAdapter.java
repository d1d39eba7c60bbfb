/*
 * Shows one episode name per fixed-height row and colors it by the bean's playing flag. Rows are
 * plain TextViews built by createItem, so a recycled view that checkVeiwNull accepts is cast
 * straight back to TextView.
 */
package com.pelnevo.evaluations.activity.mp3book.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.MP3BookCatalogBean;

/**
 * 有声书目录：每行一集的名称，正在播放的一集用绿色显示。行在代码里创建。
 */
public class Mp3bookCatalogListAdapter extends MRBaseAdapter<MP3BookCatalogBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }
        TextView item;
        if (checkVeiwNull(convertView)) {
            item = createItem(parent.getContext());
        } else {
            item = (TextView) convertView;
        }
        MP3BookCatalogBean bean = getItem(position);
        item.setText(bean.getName());
        // The color is set on every bind, so a reused row that last showed the playing episode
        // returns to the normal color.
        item.setTextColor(Color.parseColor(bean.isPlaying() ? "#11b57c" : "#333333"));
        return item;
    }

    private TextView createItem(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView item = new TextView(context);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setSingleLine(true);
        item.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        // The fixed height is 48 dp, e.g. 96 px at density 2.0; with the single-line setting, long
        // names cannot wrap out of this height.
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (48 * density)));
        return item;
    }
}
