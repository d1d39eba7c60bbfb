/*
 * Supplies banner pages for a ViewPager. Each page is inflated from a layout, and its cover image
 * URL is loaded with Glide, showing a placeholder until it arrives. Each page is 85% of the
 * pager's width, so part of the next page shows beside it. setData replaces the backing list and
 * appendData adds to it, and both notify the pager.
 */
package com.pelnevo.evaluations.ximalaya.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ximalaya.bean.BannerBean;

import java.util.ArrayList;

/**
 * 轮播图适配器
 */
public class XmlyBannnerAdapter extends PagerAdapter {
    ArrayList<BannerBean> _data = new ArrayList<BannerBean>();
    Context context;

    public XmlyBannnerAdapter(Context context, ArrayList<BannerBean> data) {
        super();
        // Keeps the caller's list itself, so later appendData calls add into that same list.
        _data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as having no pages.
        if (_data == null) {
            return 0;
        } else {
            return _data.size();
        }
    }

    public void setData(ArrayList<BannerBean> data) {
        _data = data;
        notifyDataSetChanged();
    }

    public ArrayList<BannerBean> getData() {
        return _data;
    }

    public void appendData(ArrayList<BannerBean> data) {

        // A null or empty batch is ignored and does not trigger a refresh.
        if (data == null || data.size() == 0) {
            return;
        }
        if (_data == null) {
            _data = data;
        } else {
            _data.addAll(data);
        }

        notifyDataSetChanged();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the key is matched by
        // identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        return 0.85f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is wrapped into the list's range, and a negative remainder is shifted up.
        // With 3 banners, position 7 becomes 1 and a remainder of -1 becomes 2.
        final int realPosition = position % _data.size();

        position = realPosition < 0 ? realPosition + _data.size() : realPosition;

        View view = LayoutInflater.from(context).inflate(R.layout.xmly_item_banner, container, false);

        RoundAngleImageView background = (RoundAngleImageView) view.findViewById(R.id.iv_cover);

        String imageUrl = _data.get(position).getImageUrl();
        Glide.with(context).load(imageUrl).placeholder(R.drawable.img_def_loadimg).into(background);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The view is added to the container here and removed again in destroyItem.
        container.addView(view);
        return view;
    }
}
