/*
 * Binds a list of Track objects into RecyclerView rows. Each row shows the title, a zero-padded
 * episode number in ascending or descending order, the play count, the duration, the update date
 * and a listening-status label. The label comes from the play-history database and the player
 * manager's saved position. The row whose track equals the player's current sound hides its number
 * and status, shows a play icon and turns its title green. The order, total count and
 * number-visibility setters are only read during binding, so rows already on screen keep their old
 * look until they are bound again.
 */
package com.pelnevo.evaluations.ximalaya.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.common.utils.FormatUtils;
import com.pelnevo.common.utils.TimeUtils;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ximalaya.Utils.NumberUtils;
import com.pelnevo.evaluations.ximalaya.XmlyPlayHistoryDB;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Track> mData;
    /**
     * Three listening states, picked per row in onBindViewHolder and then mapped to title colour
     * and status text.
     */
    private static final int STATE_NOT_START = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_COMPLETE = 2;

    private Context mContext;
    private XmlyPlayHistoryDB mPlayHistoryDb;
    private XmPlayerManager mPlayManager;
    /**
     * Used only for descending numbering; it stays 0 until setTrackCountInAblum is called.
     */
    private long mTrackCountInAblum;
    /**
     * Defaults to ascending numbering.
     */
    private boolean mIsPostiveOrder = true;
    private boolean mIsShowNum = true;

    public TrackAdapter(Context context, List<Track> data) {
        mContext = context;
        mData = data;
        mPlayManager = XmPlayerManager.getInstance(context);
        mPlayHistoryDb = XmlyPlayHistoryDB.getPlayHistoryDB(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmly_item_track, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        final ViewHolder itemHolder = (ViewHolder) holder;
        // position indexes straight into mData, so the list must not change size without a
        // matching notify call.
        final Track track = mData.get(position);

        itemHolder.tvTitle.setText(track.getTrackTitle());

        // 是否显示排序序号
        itemHolder.tvNumber.setVisibility(mIsShowNum ? View.VISIBLE : View.GONE);

        String orderText;
        if (mIsPostiveOrder) {
            // getOrderNum is zero-based here, so orderNum 0 shows as episode 1.
            orderText = "" + (track.getOrderNum() + 1);

        } else {
            // Counts down from the album total: with 120 tracks, orderNum 0 gives "120" and
            // orderNum 119 gives "1". Before setTrackCountInAblum is called the total is 0, so the
            // result is zero or negative.
            orderText = "" + (mTrackCountInAblum - track.getOrderNum());
        }
        // Only single-digit numbers are padded: "1" becomes "01", while "12" and "120" stay as
        // they are.
        if (orderText.length() == 1) {
            orderText = "0" + orderText;
        }
        itemHolder.tvNumber.setText(orderText);

        itemHolder.tvPlayCount.setText(NumberUtils.formatCount(track.getPlayCount()));

        itemHolder.tvDuration.setText(TimeUtils.unitFromat(track.getDuration()));

        itemHolder.tvUpdate.setText(FormatUtils.formatDate(track.getUpdatedAt(),"yyyy-MM-dd"));

        int state = STATE_NOT_START;
        int playPercentInt = 0;
        // A finished track is marked complete without looking at the saved position.
        boolean isComplete = mPlayHistoryDb.isPlayComplete("0", "" + track.getDataId());
        if (isComplete) {
            state = STATE_COMPLETE;
        } else {
            // The saved position is divided by 1000 so it can be compared with getDuration as a
            // percentage. For example, 90000 becomes 90, and 90 of a 600 duration gives 15%.
            int playPos = mPlayManager.getHistoryPos(track.getDataId()) / 1000;

            // This skips the division when there is no saved position or the duration is zero.
            if (playPos > 0 && track.getDuration() != 0) {
                float playPercentFloat = playPos * 100.0f / track.getDuration();
                playPercentInt = (int) playPercentFloat;

                // The cast truncates, so less than 1% counts as not started. For example, 5 of 600
                // is 0.83, which becomes 0.
                if (playPercentInt == 0) {
                    state = STATE_NOT_START;

                } else {
                    state = STATE_PLAYING;
                }

            } else {
                state = STATE_NOT_START;
            }
        }

        Resources res = mContext.getResources();
        if (state == STATE_NOT_START) {
            itemHolder.tvTitle.setTextColor(res.getColor(R.color.xmly_text_black));
            // Clears any label left on a recycled holder from its previous track.
            itemHolder.tvState.setText("");

        } else if (state == STATE_PLAYING) {
            itemHolder.tvTitle.setTextColor(res.getColor(R.color.xmly_text_black));
            itemHolder.tvState.setText("已播" + playPercentInt + "%");
            itemHolder.tvState.setTextColor(Color.parseColor("#FFFF9700"));

        } else if (state == STATE_COMPLETE) {
            itemHolder.tvTitle.setTextColor(res.getColor(R.color.xmly_track_text_gray));
            itemHolder.tvState.setText("已播完");
            itemHolder.tvState.setTextColor(Color.parseColor("#B4B4B4"));
        }

        //设置当前播放音频字体显示绿色 同时去掉前面的数字 显示播放的动画
        if (track.equals(mPlayManager.getCurrSound())) {
            // The current track's styling overrides the title colour set by the state branch
            // above.
            itemHolder.tvNumber.setVisibility(View.GONE);
            itemHolder.ivPlay.setVisibility(View.VISIBLE);
            itemHolder.tvState.setVisibility(View.INVISIBLE);
            itemHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.xmly_text_green));

        } else {
            // Restores what the current-track branch hides, because recycled holders may still
            // have those views hidden.
            itemHolder.tvNumber.setVisibility(mIsShowNum ? View.VISIBLE : View.GONE);
            itemHolder.ivPlay.setVisibility(View.GONE);
            itemHolder.tvState.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind and captures the position from bind time.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public void setTrackCountInAblum(long count) {
        mTrackCountInAblum = count;
    }

    public void setIsPositiveOrder(boolean isPositive) {
        mIsPostiveOrder = isPositive;
    }

    public void setIsShowNum(boolean isShow) {
        mIsShowNum = isShow;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNumber;
        TextView tvTitle;
        TextView tvPlayCount;
        TextView tvDuration;
        TextView tvUpdate;
        TextView tvState;
        ImageView ivPlay;

        public ViewHolder(View itemView) {
            super(itemView);

            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvPlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            tvUpdate = (TextView) itemView.findViewById(R.id.tv_update);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }

    }


    /**
     * item点击回调接口
     */

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;

    }


}
