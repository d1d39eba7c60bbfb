/*
 * RecyclerView adapter listing event participants, each with an avatar, a name and a creation-time
 * label. The list given to the constructor is kept as is and read on every bind and count. Tapping
 * an avatar opens that user's personal home page. A view button opens the participant's work in
 * WorksViewActivity and shows only when a work id exists.
 */
package com.pelnevo.common.module.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.event.activity.WorksViewActivity;
import com.pelnevo.common.module.event.bean.EventParticBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EventParticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<EventParticBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public EventParticAdapter(Context context, List<EventParticBean> data) {
        this.mContext = context;
        // Stored by reference, so items the caller adds or removes are what getItemCount and
        // binding see next.
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.event_item_event_partic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final EventParticBean bean = mData.get(position);
        // The cast holds because onCreateViewHolder only ever creates this inner ViewHolder, for a
        // single view type.
        final ViewHolder viewHolder = (ViewHolder) holder;
        Glide.with(mContext).load(bean.getPhotoUrl()).asBitmap().placeholder(R.drawable.img_photo_def).centerCrop().into(viewHolder.iv_head);
        viewHolder.tv_name.setText(bean.getRealName());
        viewHolder.tv_time.setText(bean.getCreateTimeDesc());
        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a positive userId opens the home page. Any exception from that call is
                // printed and swallowed, so the tap does nothing further.
                try {
                    if(bean.getUserId() > 0){
                        ActivityInterface.startPersonalHomePage(mContext, bean.getUserId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WorksViewActivity.class);
                // WorksViewActivity receives the work id under the key work_id.
                intent.putExtra("work_id", bean.getWorkId());
                mContext.startActivity(intent);
            }
        });
        // Visibility is set in both branches because holders are recycled. A workId of 0 or below
        // hides the button, so a row never keeps the button shown for a previous item that had a
        // work.
        if(bean.getWorkId() <= 0){
            viewHolder.btn_view.setVisibility(View.GONE);
        } else {
            viewHolder.btn_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView iv_head;
        TextView tv_name;
        TextView tv_time;
        TextView btn_view;

        public ViewHolder(View view) {
            super(view);
            iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            // The view button is the TextView with id tv_view.
            btn_view = (TextView) view.findViewById(R.id.tv_view);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
