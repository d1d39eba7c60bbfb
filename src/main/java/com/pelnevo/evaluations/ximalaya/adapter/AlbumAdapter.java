/*
 * Turns album objects from the Ximalaya SDK into RecyclerView rows showing a cover image, the
 * title, a fixed intro line, a formatted play count and a track count. It reads the list passed to
 * its constructor directly, so the owner mutates that list and then calls a notify method. Row
 * clicks go to an optional listener together with the bound position.
 */
package com.pelnevo.evaluations.ximalaya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ximalaya.Utils.NumberUtils;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list object the caller passed in. getItemCount and binding read it live, so changes
     * show after a notify.
     */
    private List<Album> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView ivCover;
        TextView tvTitle;
        TextView tvIntro;
        TextView tvTrackCount;
        TextView tvPlayCount;

        public ViewHolder(View view) {
            super(view);
            ivCover = view.findViewById(R.id.iv_cover);
            tvTitle = view.findViewById(R.id.tv_title);
            tvIntro = view.findViewById(R.id.tv_intro);
            tvTrackCount = view.findViewById(R.id.tv_track_count);
            tvPlayCount = view.findViewById(R.id.tv_play_count);
        }
    }

    public AlbumAdapter(Context context, List<Album> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmly_item_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only creates this class's ViewHolder, so the cast holds.
        ViewHolder viewholder=(ViewHolder)holder;

        // Glide loads the middle-sized cover as a bitmap, showing the default image until it
        // arrives and fitting it centred in the rounded view.
        final Album item = mData.get(position);
        //加载显示图片
        Glide.with(mContext)
                .load(item.getCoverUrlMiddle()).asBitmap().placeholder(R.drawable.img_def_loadimg).fitCenter().into(viewholder.ivCover);

        viewholder.tvTitle.setText(item.getAlbumTitle());
        viewholder.tvIntro.setText("由喜马拉雅提供");
        // The raw play count is passed through NumberUtils.formatCount before display. The track
        // count gets a fixed text suffix.
        viewholder.tvPlayCount.setText(NumberUtils.formatCount(item.getPlayCount()));
        viewholder.tvTrackCount.setText(item.getIncludeTrackCount() + "集");

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and clicks are dropped when none is set. The position
                // passed is the one captured at bind time.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Callback for row interaction. position indexes the adapter's data list.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

}
