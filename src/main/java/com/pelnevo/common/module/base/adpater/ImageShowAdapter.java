/*
 * Adapts a list of image URL strings for a ViewPager. Each page inflates item_imageshow, attaches
 * the shared tap listener to its PhotoView, and loads the URL with Glide, using a placeholder and
 * fitCenter. The list is held by reference, so changes the owner makes show up after
 * notifyDataSetChanged.
 */
package com.pelnevo.common.module.base.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowAdapter extends PagerAdapter {

    private ArrayList<String> _data;
    private PhotoViewAttacher.OnPhotoTapListener _tapListener;


    /**
     * Leaves _data null, so getCount reports zero pages.
     */
    public ImageShowAdapter() {
    }

    public ImageShowAdapter(ArrayList<String> data, PhotoViewAttacher.OnPhotoTapListener tapListener) {

        this._data = data;
        this._tapListener = tapListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate
        // all pages, which is how removed URLs disappear from the pager.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View parent = LayoutInflater.from(container.getContext()).inflate(R.layout.item_imageshow, container, false);
        PhotoView imageItem = (PhotoView) parent.findViewById(R.id.imageItem);
        imageItem.setOnPhotoTapListener(_tapListener);


        Glide.with(container.getContext()).load(_data.get(position)).placeholder(R.drawable.img_def_loadimg).fitCenter().into(imageItem);

        container.addView(parent);

        return parent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return _data == null ? 0 : _data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == obj;
    }

}
