/*
 * Shows the chosen pictures as grid cells. While there are fewer than three pictures, an extra
 * last cell shows an upload button. getCount and getRealCount cache their results; setData and
 * appendData(list) clear the caches before the base class calls notifyDataSetChanged. getView
 * inflates a new cell every time and uses both counts to decide whether a position is the button
 * or a picture.
 */
package com.pelnevo.evaluations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;

import java.util.ArrayList;

public class WriteThoughtsPicAdapter extends MRBaseAdapter<String>{
    /**
     * Cached cell count, including the button cell; zero means it is recomputed on the next call.
     */
    int _count = 0;
    private int _realCount = 0;
    private int _width, _height;

    public WriteThoughtsPicAdapter(){}
    public WriteThoughtsPicAdapter(int width, int height){
        _width = width;
        _height = height;
    }

    @Override
    public void setData(ArrayList<String> data) {
        // The caches are reset before super.setData, whose notifyDataSetChanged makes the list
        // query getCount again.
        _count = 0;
        _realCount = 0;
        super.setData(data);
    }

    @Override
    public void appendData(ArrayList<String> data) {
        _count = 0;
        _realCount = 0;
        super.appendData(data);
    }
    @Override
    public int getCount() {
        // For example, two pictures give 3 (two pictures plus the button), and three pictures give
        // 3 with no button. The base class's empty-view flag is not consulted here.
        if(_count > 0) return _count;

        _count = _data == null ? 0 : _data.size();
        // Below the limit of 3 pictures, one extra cell holds the upload button
        if (_count < 3) {
            _count++;
        }
        return _count;
    }

    @Override
    public int getRealCount() {
        // With no pictures the cache stays zero, so it is recomputed on each call.
        if(_realCount > 0) return _realCount;
        _realCount = _data == null ? 0 : _data.size();
        return _realCount;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // convertView is ignored and a new cell is inflated for every position.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_book_thought_picture, parent, false);
        ImageView imageItem = (ImageView) convertView.findViewById(R.id.iv_pic);
        ImageView bigImg = (ImageView) convertView.findViewById(R.id.iv_big);
        int count = getCount();
        // For example, with two pictures the count is 3: position 2 is the upload button and
        // positions 0 and 1 are pictures. With three pictures the two counts match, so there is no
        // button.
        if(getRealCount() < count && pos == count -1){
            imageItem.setScaleType(ImageView.ScaleType.CENTER);
            imageItem.setImageResource(R.drawable.btn_writethought_uploadimg);
            // The big-image view is hidden only in the button cell; picture cells keep the
            // layout's visibility.
            bigImg.setVisibility(View.GONE);

        }else{
            imageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // getItem returns the picture path or URL for this position, and the placeholder shows
            // until Glide finishes loading.
            Glide.with(context).load(getItem(pos)).placeholder(R.drawable.btn_thought_uploadimg).centerCrop().into(imageItem);
        }

        return convertView;
    }
}
