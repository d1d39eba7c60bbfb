/*
 * Fills season ranking rows in a RecyclerView, one row per SeasonRankItem in the list passed to
 * the constructor. onCreateViewHolder inflates the row layout, and ViewHolder looks up its child
 * views once. onBindViewHolder fills those views from the item at that position: avatar, rank,
 * name, flower count, and the level as both text and icon. Tapping a row opens that user's
 * personal home page.
 */
package com.pelnevo.common.module.season.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.app.ActivityInterface;
import com.pelnevo.common.module.season.bean.SeasonRankItem;
import com.pelnevo.common.module.season.widget.StateImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SeasonRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Stored as passed in. getItemCount and onBindViewHolder read it directly, so changes to it
     * only show after an adapter notify call.
     */
    private List<SeasonRankItem> mData;
    private Context mContext;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public SeasonRankAdapter(Context mContext, List<SeasonRankItem> listBeanList) {
        this.mContext = mContext;
        this.mData = listBeanList;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.season_item_season_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SeasonRankItem  bean = mData.get(position);
        ViewHolder viewHolder=(ViewHolder)holder;
        // Loads the photo URL as a bitmap, center-cropped into the round avatar; the default photo
        // drawable shows until it loads.
        Glide.with(mContext)
                .load(bean.getPhotoUrl())
                .asBitmap()
                .placeholder(R.drawable.img_photo_def)
                .centerCrop()
                .into(viewHolder.civ_head);
        // Adding to an empty string makes the int into text. Passing the int straight to setText
        // would make TextView treat it as a string resource id.
        viewHolder.tv_rank_index.setText(""+bean.getRowIndex());
        viewHolder.tv_realName.setText(bean.getRealName());
        // The count gets the 朵 suffix; for example, 12 is shown as 12朵.
        viewHolder.tv_flower.setText(""+bean.getSeasonFlowerNum()+"朵");
        // The same level string picks the icon, matched case-insensitively against the widget's
        // keys, and is also shown as text.
        viewHolder.siv_level.setKey(""+bean.getSeasonLevelStr());
        viewHolder.tv_level.setText(""+bean.getSeasonLevelStr());
        // Each bind sets a new listener holding this row's bean, so a recycled row opens the right
        // user.
        viewHolder.ly_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityInterface.startPersonalHomePage(mContext, bean.getUserId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup ly_container;
        TextView tv_rank_index,tv_level,tv_realName,tv_flower;
        StateImageView siv_level;
        CircleImageView civ_head;
        /**
         * The rank text goes into the view with id tv_rank.
         */
        public ViewHolder(View view) {
            super(view);
            ly_container=(ViewGroup)view.findViewById(R.id.ly_container);
            civ_head=(CircleImageView)view.findViewById(R.id.civ_head);
            tv_rank_index=(TextView)view.findViewById(R.id.tv_rank);
            tv_realName=(TextView)view.findViewById(R.id.tv_realName);
            tv_flower=(TextView)view.findViewById(R.id.tv_flower);
            tv_level=(TextView)view.findViewById(R.id.tv_level);
            siv_level=(StateImageView)view.findViewById(R.id.siv_level);
        }
    }
}
