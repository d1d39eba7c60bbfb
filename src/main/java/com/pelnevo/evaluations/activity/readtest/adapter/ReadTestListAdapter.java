/*
 * Binds each ReadTestBean to a list row showing its title, star rating and submission time. A tap
 * on the row opens ReadTestResultActivity with the bean's look URL, title, share URL and image
 * URL. Rows reuse inflated views through a Holder stored as the view tag. When the base adapter
 * flags the empty state, rendering goes to the base class.
 */
package com.pelnevo.evaluations.activity.readtest.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ornolfr.ratingview.RatingView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.ReadTestBean;

public class ReadTestListAdapter extends MRBaseAdapter<ReadTestBean> {

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    class Holder {
        private LinearLayout ly;
        private TextView txt_name;
        private RatingView ratingbar;
        private TextView txt_date;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // 判断是否需要加载空数据EmptyView
        if (_needShowEmptyView) {
            return super.getView(position, convertView, parent);
        }

        final Holder viewHolder;
        if (checkVeiwNull(convertView)) { // 第一次加载该页面
            viewHolder = new Holder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_test_list, parent, false);
            viewHolder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
            viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.ratingbar = (RatingView) convertView.findViewById(R.id.ratingbar);
            viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            convertView.setTag(viewHolder);
        } else { // 复用历史缓存View
            viewHolder = (Holder) convertView.getTag();
        }

        //获取测评列表数据
        final ReadTestBean bean = _data.get(position);
        viewHolder.txt_name.setText(bean.getReadTitle());
        // The stored count is halved into stars, e.g. 7 becomes a rating of 3.5.
        viewHolder.ratingbar.setRating((float) (0.5 * bean.getStartCount()));
        viewHolder.txt_date.setText(bean.getSubmitTimeStr());
        // The listener is set again on every bind so a recycled row opens the bean now at this
        // position, not the one it showed before.
        viewHolder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Starts the activity from the parent's context, since the adapter keeps no
                // context of its own.
                intent.setClass(parent.getContext(), ReadTestResultActivity.class);
                intent.putExtra("lookurl", bean.getLookUrl());
                intent.putExtra("ReadTitle", bean.getReadTitle());
                intent.putExtra("ShareUrl", bean.getShareUrl());
                intent.putExtra("imageUrl", bean.getImageUrl());
                parent.getContext().startActivity(intent);
            }
        });

        return convertView;
    }
}
