/*
 * Adapter over a list of image URLs where each row loads its URL with Glide, center-cropped into
 * iv_pic with a placeholder. getHeight returns the configured height only when getRealCount
 * reports items, otherwise 0.
 */
package com.pelnevo.evaluations.activity.bookstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;

public class BookThoughtDetailPicAdapter extends MRBaseAdapter<String> {
    private int _width;
    private int _height;

    public int getHeight() {
        return getRealCount()>0?_height:0;
    }


    /**
     * Leaves width and height at 0, so getHeight returns 0.
     */
    public BookThoughtDetailPicAdapter(){}

    public BookThoughtDetailPicAdapter(int width, int height){
        _width = width;
        _height = height;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing the recycled view.
        view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_thought_picture,parent,false);
        ImageView imagePic=(ImageView)view.findViewById(R.id.iv_pic);
        ImageView imageBig=(ImageView)view.findViewById(R.id.iv_big);
        Glide.with(parent.getContext()).load(getItem(position)).placeholder(R.drawable.img_def_loadimg).centerCrop().into(imagePic);

        return view;
    }
}
