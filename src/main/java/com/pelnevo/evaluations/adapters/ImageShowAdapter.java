/*
 * Shows a list of image paths or URLs as swipeable, zoomable pages. Each page is inflated fresh,
 * gets a PhotoView with the caller's tap listener, and has its image loaded through Glide. The
 * page view itself is returned as the page key, which is why isViewFromObject compares by
 * identity. getItemPosition makes ViewPager rebuild every page whenever the data set is reported
 * changed.
 */
package com.pelnevo.evaluations.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <p/>
 * 图片查看Photoview
 */
public class ImageShowAdapter extends PagerAdapter {

    /**
     * Image sources passed to Glide, one per page; the caller's list is kept by reference.
     */
    private ArrayList<String> _data;
    private PhotoViewAttacher.OnPhotoTapListener _tapListener;


    /**
     * Leaves _data null, so getCount reports zero pages.
     */
    public ImageShowAdapter() {
    }

    public ImageShowAdapter(ArrayList<String> objects, PhotoViewAttacher.OnPhotoTapListener tapListener) {
        _data = objects;
        _tapListener = tapListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.item_imageshow, container, false);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.imageItem);
        imageView.setOnPhotoTapListener(_tapListener);
        // The placeholder stays until Glide finishes loading, and fitCenter scales the whole image
        // to fit inside the view.
        Glide.with(container.getContext()).load(_data.get(position)).placeholder(R.drawable.img_def_loadimg).fitCenter().into(imageView);
        // ViewPager expects the adapter to attach the page to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return _data == null ? 0 : _data.size();

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every existing page, so a
        // changed list is always shown.
        return POSITION_NONE;
    }

}
