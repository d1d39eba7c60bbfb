/*
 * Draws the event list with two kinds of row. Events whose end time is still ahead of now use the
 * open layout; ended events use the expired layout, which can show a section header and forms part
 * of a rounded block. Each call inflates a new view and does not reuse convertView, so the row
 * kind always matches the event's current state. Every row with an event sends a tap to the notice
 * page with isEvent true and the event id, and a null item shows an empty-state layout.
 */
package com.pelnevo.common.module.event.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * @desc 赛事列表
 */
public class EventListAdapter extends MRBaseAdapter<EventBean> {
    private String mTimeFormat = "yyyy.MM.dd HH:mm";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EventBean bean = getItem(position);
        if(bean != null){
            //报名中
            if(getFormatTime(bean.getEndTime()).compareTo(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss")) > 0){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_activity, parent, false);
                ViewHolder holder  = new ViewHolder();
                holder.tvActivity = (TextView) convertView.findViewById(R.id.tv_activity);
                holder.ivActivity = (RoundAngleImageView) convertView.findViewById(R.id.iv_activity);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
                holder.ivJoin = (ImageView) convertView.findViewById(R.id.iv_join);
                convertView.setTag(holder);
                holder.tvActivity.setText(bean.getTitle());
                Glide.with(parent.getContext()).load(bean.getImageUrl()).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.ivActivity);
                holder.tvTime.setText(DateUtils.getTimeFS(bean.getStartTime(), mTimeFormat) + "-" + DateUtils.getTimeFS(bean.getEndTime(), mTimeFormat));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ARouter.getInstance().build("/home/NoticeActivity").withBoolean("isEvent", true)
                                .withInt("activityId", bean.getId()).navigation();
                    }
                });
            }
            //已过期
            else{
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_expired, parent, false);
                ExpireHolder holder = new ExpireHolder();
                holder.tvHeader = (TextView) convertView.findViewById(R.id.tv_header);
                holder.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder.ivActivity = (RoundAngleImageView) convertView.findViewById(R.id.iv_activity);
                holder.tvActivity = (TextView) convertView.findViewById(R.id.tv_activity);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
                holder.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
                holder.tvActivity.setText(bean.getTitle());
                Glide.with(parent.getContext()).load(bean.getImageUrl()).asBitmap().placeholder(R.drawable.img_def_loadimg).into(holder.ivActivity);
                holder.tvTime.setText(DateUtils.getTimeFS(bean.getStartTime(), mTimeFormat) + "-" + DateUtils.getTimeFS(bean.getEndTime(), mTimeFormat));
                holder.tvHeader.setVisibility(View.VISIBLE);
                // The header shows only on the first ended row of a run. Position 0 always keeps
                // it, and a later row hides it when the previous event also ended before now.
                if(position > 0 && getFormatTime(getItem(position-1).getEndTime()).compareTo(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss")) < 0) {
                    holder.tvHeader.setVisibility(View.GONE);
                }
                // The background of an ended row depends on the previous row. After an open row,
                // this row starts the block: round_corner if it is also last, half_round_corner
                // otherwise. After an ended row, it is half_round_corner1 if last and white in
                // between. Example with items 0 and 1 open and 2 and 3 ended: row 2 shows the
                // header, half_round_corner and a divider; row 3 hides the header and gets
                // half_round_corner1 with no divider.
                if(position > 0){
                    if(position+1 == getCount() && getFormatTime(getItem(position-1).getEndTime()).compareTo(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss")) > 0) {
                        holder.rlBg.setBackgroundResource(R.drawable.round_corner);
                        holder.view.setVisibility(View.GONE);
                    } else if(getFormatTime(getItem(position-1).getEndTime()).compareTo(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss")) > 0){
                        holder.rlBg.setBackgroundResource(R.drawable.half_round_corner);
                        holder.view.setVisibility(View.VISIBLE);
                    } else if(position+1 == getCount()) {
                        holder.rlBg.setBackgroundResource(R.drawable.half_round_corner1);
                        holder.view.setVisibility(View.GONE);
                    } else {
                        holder.rlBg.setBackgroundResource(R.color.white);
                        holder.view.setVisibility(View.VISIBLE);
                    }
                } else {
                    // At position 0 nothing comes before the row, so it starts the block: all
                    // corners rounded when it is the only item, top corners rounded with a divider
                    // otherwise.
                    if(position+1 == getCount()) {
                        holder.rlBg.setBackgroundResource(R.drawable.round_corner);
                        holder.view.setVisibility(View.GONE);
                    } else {
                        holder.rlBg.setBackgroundResource(R.drawable.half_round_corner);
                        holder.view.setVisibility(View.VISIBLE);
                    }
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ARouter.getInstance().build("/home/NoticeActivity").withBoolean("isEvent", true)
                                .withInt("activityId", bean.getId()).navigation();
                    }
                });
            }
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_emptyview_new,parent,false);
        }
        return convertView;
    }

    /**
     * Converts an end time into the same pattern used for the current time, so the two strings can
     * be compared as text.
     */
    private String getFormatTime(String time) {
        return DateUtils.getTimeFS(time, "yyyy-MM-dd HH:mm:ss");
    }

    class ViewHolder{
        private TextView tvActivity;
        private RoundAngleImageView ivActivity;
        private TextView tvTime;
        private TextView tvPeople;
        private ImageView ivJoin;
    }

    /**
     * Fields of an ended-event row; rlBg and view carry the block background and the divider
     * chosen from position.
     */
    class ExpireHolder{
        private TextView tvHeader;
        private RelativeLayout rlBg;
        private RoundAngleImageView ivActivity;
        private TextView tvActivity;
        private TextView tvTime;
        private TextView tvPeople;
        private View view;
    }
}
