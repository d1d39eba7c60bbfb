/*
 * Shows a feed of HomeDetailBean entries (avatar, user name, content, time) in a RecyclerView, or
 * one placeholder row built from an MREmptyView when there is nothing to show. setData and
 * appendData store the list and recompute _needShowEmptyView, which getItemCount, getItemViewType
 * and onBindViewHolder all read to choose between one empty row and one row per entry.
 * setEmptyView has to be called before setData or appendData, because the flag is only recomputed
 * there. Tapping the avatar or name of a type-0 operator opens that user's PersonalHomePage.
 */
package com.pelnevo.evaluations.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;
import com.pelnevo.evaluations.beans.HomeDetailBean;
import com.pelnevo.evaluations.ui.sys.MREmptyView;

import java.util.ArrayList;
import java.util.List;

public class HomeDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected boolean _needShowEmptyView; // 是否显示空view
    protected MREmptyView _emptyView;
    /**
     * Nothing in this class assigns these past 0, so the placeholder always falls back to the
     * parent's own height and width.
     */
    private int _parentHeight = 0;
    private int _parentWidth = 0;
    /**
     * Raw list, so onBindViewHolder casts each element to HomeDetailBean.
     */
    private List _data;
    private Context context;
    protected View view;

    public HomeDetailListAdapter(Context context){
        this.context=context;
    }

    @Override
    public HomeDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("HomeDetailListAdapter", "viewType:" + viewType);

        // viewType -1 comes from getItemViewType in empty mode; the single MREmptyView instance is
        // wrapped and given at least the parent's size so it fills the list.
        if (viewType == -1) {

            _emptyView.setMinimumHeight(_parentHeight <= 0?parent.getHeight():_parentHeight);
            _emptyView.setMinimumWidth(_parentWidth <= 0?parent.getWidth():_parentWidth);
            view = _emptyView;
            return new HomeDetailViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_detail, parent, false);
            return new HomeDetailViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With no list, or in empty mode, the row is left unbound.
        if (_data == null || _needShowEmptyView) {

            return;
        }
        HomeDetailViewHolder viewHolder = (HomeDetailViewHolder) holder;

        final HomeDetailBean bean = (HomeDetailBean) _data.get(position);

        // Built per bind so it captures this row's bean, and it opens PersonalHomePage with the
        // operator's user id as "uid".
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalHomePage.class);
                intent.putExtra("uid", bean.getOperatorUserId());
                context.startActivity(intent);
            }
        };


        if (viewHolder.img_icon != null) {
            Glide.with(context).load(bean.getPhoto()).placeholder(R.drawable.img_photo_def).error(R.drawable.img_photo_def).centerCrop().into(viewHolder.img_icon);
        }

        if (viewHolder.txt_username != null) {
            // Type 0 operators get a green, clickable name and avatar; type 1 get yellow with both
            // listeners cleared, because a recycled holder may still carry a listener from an
            // earlier type-0 row.
            if (bean.getOperatorUserType()==0){
                viewHolder.img_icon.setOnClickListener(onClickListener);
                viewHolder.txt_username.setOnClickListener(onClickListener);
                viewHolder.txt_username.setText(bean.getRealName());
                viewHolder.txt_username.setTextColor(context.getResources().getColor(R.color.default_green));
            }else if (bean.getOperatorUserType() == 1){
                viewHolder.txt_username.setTextColor(context.getResources().getColor(R.color.default_yellow));
                viewHolder.txt_username.setText(bean.getRealName());
                viewHolder.img_icon.setOnClickListener(null);
                viewHolder.txt_username.setOnClickListener(null);
            }
        }

        if(viewHolder.txt_context != null){
            viewHolder.txt_context.setText(bean.getContent());
        }

        if(viewHolder.txt_time != null){
            viewHolder.txt_time.setText(bean.getCreateTimeStr());
        }


    }

    @Override
    public int getItemCount() {

        // A null list still yields one row; otherwise empty mode gives a single placeholder row
        // and data gives one row per entry, e.g. 5 beans give 5 rows and an empty list with an
        // empty view set gives 1.
        if (_data == null)
            return 1;

        return _needShowEmptyView ? 1 : _data.size();
    }

    @Override
    public int getItemViewType(int position) {

        // -1 marks the placeholder row and is what onCreateViewHolder switches on.
        if (_needShowEmptyView)
            return -1;

        return 1;
    }

    public class HomeDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView img_icon;
        TextView txt_username;
        TextView txt_context;
        TextView txt_time;

        public HomeDetailViewHolder(View view) {
            super(view);

            // findViewById returns null for ids the view does not contain, which is why
            // onBindViewHolder checks each field before use.
            img_icon = (ImageView) view.findViewById(R.id.image_head);
            txt_username = (TextView) view.findViewById(R.id.text_username);
            txt_context = (TextView) view.findViewById(R.id.text_content);
            txt_time = (TextView) view.findViewById(R.id.text_time);
        }

    }

    // 设置 空view
    public void setEmptyView(MREmptyView emptyView) {
        _emptyView = emptyView;
    }

    public void setData(ArrayList data) {
        this._data = data;
        // Empty mode needs both an absent or empty list and an empty view; without an empty view a
        // non-null empty list simply gives zero rows.
        _needShowEmptyView = (_data == null || _data.size() == 0) && _emptyView != null;
        notifyDataSetChanged();
    }

    public void appendData(ArrayList data) {
        if (data == null || data.size() == 0)
            return;

        // With no list yet, the passed list itself becomes the storage, so later appends add to
        // the caller's list.
        if (_data == null)
            _data = data;
        else
            _data.addAll(data);

        // Recomputed so a placeholder shown earlier is dropped once entries arrive.
        _needShowEmptyView = (_data == null || _data.size() == 0) && _emptyView != null;
        notifyDataSetChanged();
    }

}
