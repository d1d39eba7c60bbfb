/*
 * Builds the rows of a ListView-style episode list for the play screen from Tracks held in the
 * MRBaseAdapter data. getView reuses convertView through a tagged holder. It writes the episode
 * number in ascending or descending order and highlights the track the player manager reports as
 * current by swapping the number for an icon and colouring the name green. The total count and
 * order setters only take effect on rows built afterwards.
 */
package com.pelnevo.evaluations.ximalaya.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

/**
 * 描述：播放界面的专辑列表.
 */
public class XmlyPlayAdapter extends MRBaseAdapter<Track> {

    private XmPlayerManager mPlayManager;
    /**
     * Read only when numbering in descending order.
     */
    private long mTotalCountInAlbum;
    private boolean mIsPositiveOrder = true;


    public XmlyPlayAdapter(Context context) {
        mPlayManager = XmPlayerManager.getInstance(context);
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up once; recycled rows get their holder
        // back from the tag.
        viewHolder holder = null;
        if (convertView == null){
            holder = new viewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xmly_item_play,parent,false);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvIcon = (ImageView) convertView.findViewById(R.id.tv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder = (viewHolder) convertView.getTag();
        }
        Track track = _data.get(position);
      	if (mIsPositiveOrder) {				// 升序
      	    holder.tvNumber.setText((track.getOrderNum() + 1) + "");	// 第一集Track的getOrderNum()是0
      	} else {								// 降序
      	    // Descending order counts down from the album total: with 50 tracks, orderNum 0 shows
      	    // 50 and orderNum 49 shows 1. Unlike ascending order there is no +1 here.
      	    holder.tvNumber.setText(mTotalCountInAlbum - (track.getOrderNum()) + "");
      	}
      	holder.tvName.setText(track.getTrackTitle());
        // The application context supplies the resources because this adapter keeps no Context of
        // its own.
        Resources res = Application.getContext().getResources();
        if (track.equals(mPlayManager.getCurrSound())){
            holder.tvNumber.setVisibility(View.GONE);
            holder.tvIcon.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(res.getColor(R.color.xmly_text_green));
        }else {
            // Resets the number, icon and colour, because a recycled row may have been the
            // highlighted one.
            holder.tvNumber.setVisibility(View.VISIBLE);
            holder.tvIcon.setVisibility(View.GONE);
            holder.tvName.setTextColor(res.getColor(R.color.xmly_text_black));
        }
      
        return convertView;
    }

    public void setTotalCountInAlbum(long count) {
        mTotalCountInAlbum = count;
    }

    public void isPositiveOrder(boolean isPositive) {
        mIsPositiveOrder = isPositive;
    }

    class viewHolder{
        TextView tvNumber;
        TextView tvName;
        ImageView tvIcon;
    }

}
