/*
 * Fills a list of events the user has joined, one card per event with an image, a title, the
 * sign-up count and the start-to-end time. Tapping a card opens the notice page for that event.
 * Cards are drawn as one rounded block by choosing each row's background and divider from its
 * position.
 */
package com.pelnevo.common.module.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.module.base.adpater.MRBaseAdapter;
import com.pelnevo.common.module.event.bean.EventBean;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.common.utils.DateUtils;

/**
 * @desc 我参与的赛事Adapter
 */
public class EventJoinAdapter extends MRBaseAdapter<EventBean> {

    /**
     * Pattern used for both ends of the time range, giving year.month.day hour:minute text on each
     * side of the dash.
     */
    private String mTimeFormat = "yyyy.MM.dd HH:mm";
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is reused only when its tag is this ViewHolder. The empty-state layout returned
        // for a null item carries no such tag, so it is replaced by a fresh row instead of being
        // filled as one.
        if(convertView != null && convertView.getTag() instanceof ViewHolder){
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_join, parent, false);
            holder = new ViewHolder();
            holder.ivActivity = (RoundAngleImageView) convertView.findViewById(R.id.iv_activity);
            holder.tvActivity = (TextView) convertView.findViewById(R.id.tv_activity);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.view = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        }
        final EventBean bean = getItem(position);
        if(bean != null){
            holder.tvActivity.setText(bean.getTitle());
            Glide.with(parent.getContext()).load(bean.getImageUrl()).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.ivActivity);
            holder.tvPeople.setText("已报名"+bean.getParticipants()+"人");
            holder.tvTime.setText(DateUtils.getTimeFS(bean.getStartTime(), mTimeFormat) + "-" + DateUtils.getTimeFS(bean.getEndTime(), mTimeFormat));
            // Row shape follows position. A lone item gets all corners rounded and no divider.
            // Otherwise the first row uses half_round_corner, the last uses half_round_corner1
            // with no divider, and middle rows are plain white. With three items: row 0 is
            // half_round_corner with a divider, row 1 is white with a divider, and row 2 is
            // half_round_corner1 without one.
            if (position == 0){
                if(getCount() == 1){
                    holder.rl_bg.setBackgroundResource(R.drawable.round_corner);
                    holder.view.setVisibility(View.GONE);
                } else {
                    holder.rl_bg.setBackgroundResource(R.drawable.half_round_corner);
                    holder.view.setVisibility(View.VISIBLE);
                }
            } else if(position+1 == getCount()){
                holder.rl_bg.setBackgroundResource(R.drawable.half_round_corner1);
                holder.view.setVisibility(View.GONE);
            } else {
                holder.rl_bg.setBackgroundResource(R.color.white);
                holder.view.setVisibility(View.VISIBLE);
            }
            // The listener is set on every bind, so a recycled view always opens the event it now
            // shows, passing isEvent true and that event's id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance().build("/home/NoticeActivity").withBoolean("isEvent", true)
                            .withInt("activityId", bean.getId()).navigation();
                }
            });
            return convertView;
        } else {
            // A null item gets a freshly inflated empty-state view with no holder tag.
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_emptyview_new,parent,false);
        }
    }

    class ViewHolder{
        private RoundAngleImageView ivActivity;
        private TextView tvActivity;
        private TextView tvTime;
        private TextView tvPeople;
        private RelativeLayout rl_bg;
        private View view;
    }
}
