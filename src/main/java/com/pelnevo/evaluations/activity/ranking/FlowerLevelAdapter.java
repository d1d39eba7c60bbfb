/*
 * Binds a list of FlowerLevelBean entries to RecyclerView rows, one row per entry, each showing a
 * zero-padded level label, the flower count and a level icon. The adapter keeps the caller's list
 * object instead of copying it. The caller therefore adds entries to that same list and then calls
 * notifyDataSetChanged so the new rows appear.
 */
package com.pelnevo.evaluations.activity.ranking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevo.common.module.ranking.ui.FlowerLevelLayout;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.FlowerLevelBean;

import java.util.List;

public class FlowerLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Same list instance the caller passed in; getItemCount and onBindViewHolder read it directly.
     */
    private List<FlowerLevelBean> mData;
    private OnItemClickListener mOnItemClickListener;// 声明自定义的接口

    public FlowerLevelAdapter(Context context,List<FlowerLevelBean> data) {
        mContext=context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flower_level, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        FlowerLevelBean info = mData.get(position);
        // The cast holds because onCreateViewHolder only ever builds this class's ViewHolder.
        ViewHolder holder = (ViewHolder) holder1;
        // Level is formatted with %02d, so level 3 shows as "LV03" and level 12 as "LV12"; the
        // same level value drives the icon below.
        holder.tv_level_name.setText("LV"+String.format("%02d",info.getLevel()));
        holder.tv_flower_num.setText(info.getFlowerCount()+"");
        holder.ly_level_icon.setLevel(info.getLevel());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    // 定义接口
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    // 编写这个自定义接口的set方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }



    /**
     * Finds its three child views once per inflated row, so rebinding a reused row does not search
     * the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_level_name;//等级名字
        FlowerLevelLayout ly_level_icon;//等级图标
        TextView tv_flower_num;//花朵数量

        public ViewHolder(View view) {
            super(view);
            tv_level_name = (TextView)view.findViewById(R.id.tv_level_name);
            ly_level_icon = (FlowerLevelLayout)view.findViewById( R.id.ly_level_icon);
            tv_flower_num = (TextView)view.findViewById( R.id.tv_flower_num);
        }
    }

}
