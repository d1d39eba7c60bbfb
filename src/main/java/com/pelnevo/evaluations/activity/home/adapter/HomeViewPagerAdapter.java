/*
 * Supplies notice cover pages to a plain ViewPager, each inflated from item_cover with its image
 * loaded by Glide and taking 85% of the pager width. instantiateItem inflates a page, adds it to
 * the container and returns the view itself as the page key; isViewFromObject matches on that
 * identity and destroyItem removes the view again. Positions are folded into the list by modulo,
 * and a tap opens a notice page or a book detail page depending on NoticeType. The list arrives
 * through the constructor and can later be replaced or extended.
 */
package com.pelnevo.evaluations.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.home.NoticeActivity;
import com.pelnevo.evaluations.beans.NoticeBean;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends PagerAdapter {

    /**
     * This initial empty list is replaced by whatever the constructor receives, which may be null;
     * getCount reports 0 for null.
     */
    ArrayList<NoticeBean> _data = new ArrayList<>();
    /**
     * Used both for inflating pages and for starting activities, instead of the container's
     * context.
     */
    Context context;

    public HomeViewPagerAdapter(Context context, ArrayList<NoticeBean> data) {
        this._data = data;
        this.context = context;
    }


    @Override
    public int getCount() {
        if (_data == null) {
            return 0;
        } else {
            return _data.size();
        }

    }

    public void setData(ArrayList<NoticeBean> data) {
        this._data = data;
        notifyDataSetChanged();
    }

    public ArrayList<NoticeBean> getData() {
        return _data;
    }

    // 需做数据追加
    public void appendData(ArrayList<NoticeBean> data) {
        if (data == null || data.size() == 0)
            return;

        if (_data == null)
            _data = data;
        else
            _data.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public float getPageWidth(int position) {
        // A width below 1 leaves a slice of the neighbouring page visible beside each one.
        return 0.85f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Wraps any position into the list range, which needs a non-empty list: position 7 with 3
        // notices gives 1, and position -1 gives -1 % 3 = -1, plus 3 = 2.
        int newPosition = position % _data.size();
        if (newPosition < 0){
            newPosition = newPosition +  _data.size();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_cover, container, false);
        RoundAngleImageView iv = (RoundAngleImageView) view.findViewById(R.id.image_cover);
        final String imageUrl = _data.get(newPosition).QiniuMobileImageUrl;
        Glide.with(context).load(imageUrl).placeholder(R.drawable.img_def_loadimg).into(iv);


        // Copied into an effectively final local so the click listener can capture the wrapped
        // index.
        final int finalPosition = newPosition;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NoticeBean bean=_data.get(finalPosition);
                NoticeBean noticeBean = _data.get(finalPosition);
                if (noticeBean!=null) {
                    // Types 1 and 2 both open NoticeActivity with the same String extras; every
                    // other type opens BookDetailActivityNew.
                    if(noticeBean.NoticeType==1){
                        Intent intent=new Intent(context, NoticeActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("noticeId", noticeBean.NoticeId + "");
                        bundle.putString("url", imageUrl );
                        bundle.putString("title",noticeBean.Title);
                        bundle.putString("Introduce",noticeBean.Introduce);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if(noticeBean.NoticeType==2){
                        Intent intent=new Intent(context, NoticeActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("noticeId", noticeBean.NoticeId + "");
                        bundle.putString("url", imageUrl );
                        bundle.putString("title",noticeBean.Title);
                        bundle.putString("Introduce",noticeBean.Introduce);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Intent intent=new Intent(context,BookDetailActivityNew.class);
                        intent.putExtra("bookId",_data.get(finalPosition).BookId);
                        intent.putExtra("type",0);
                        intent.putExtra("noticeId", noticeBean.NoticeId);
                        intent.putExtra("comeFrom",1);//1为来自公告
                        context.startActivity(intent);
                    }

                }
            }
        });

        // The page has to be added to the container here, since destroyItem later removes this
        // same view.
        container.addView(view);
        return view;

    }

}
