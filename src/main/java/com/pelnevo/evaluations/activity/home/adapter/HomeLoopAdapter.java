/*
 * Feeds notice banners to a looping RollPagerView: each page is a full-size ImageView that loads
 * the notice's mobile image URL, and tapping it opens either a notice page or a book detail page.
 * setData replaces and appendData extends the notice list, and both refresh the pager.
 * getRealCount reports that list's size to the LoopPagerAdapter base.
 */
package com.pelnevo.evaluations.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.home.NoticeActivity;
import com.pelnevo.evaluations.beans.NoticeBean;

import java.util.ArrayList;

public class HomeLoopAdapter extends LoopPagerAdapter {

    /**
     * Stays null until setData or appendData supplies a list; getRealCount treats null as zero
     * pages.
     */
    private ArrayList<NoticeBean> _data;

    public HomeLoopAdapter(RollPagerView viewPager) {
        super(viewPager);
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

        // With no list yet, the passed list itself becomes the storage, so later appends also grow
        // the caller's list.
        if (_data == null)
            _data = data;
        else
            _data.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    protected int getRealCount() {
        return _data == null ? 0 : _data.size();
    }

    @Override
    public View getView(ViewGroup container, final int position) {

        final Context context=container.getContext();
        ImageView view = new ImageView(context);
        // position indexes _data directly, so it has to be a real notice index; the image URL is
        // captured now, while the bean is read again from _data at click time.
        final String imageUrl = _data.get(position).QiniuMobileImageUrl;
        Glide.with(context).load(imageUrl).placeholder(R.drawable.img_def_loadimg).into(view);
        // FIT_XY stretches the image to fill the banner without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NoticeBean bean=_data.get(position);
                NoticeBean noticeBean = _data.get(position);
                if (noticeBean!=null){
                    // NoticeType 1 opens NoticeActivity with the id, image URL, title and
                    // introduction as String extras; any other type opens BookDetailActivityNew
                    // for the notice's BookId.
                    if(noticeBean.NoticeType==1){
                        Intent intent=new Intent(context, NoticeActivity.class);
                        Bundle bundle=new Bundle();
                        // The id is turned into text here, whereas the book branch passes NoticeId
                        // unconverted.
                        bundle.putString("noticeId", noticeBean.NoticeId + "");
                        bundle.putString("url", imageUrl);
                        bundle.putString("title",noticeBean.Title);
                        bundle.putString("Introduce",noticeBean.Introduce);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else {
                        Intent intent=new Intent(context,BookDetailActivityNew.class);
                        intent.putExtra("bookId",_data.get(position).BookId);
                        intent.putExtra("type",0);
                        intent.putExtra("noticeId", noticeBean.NoticeId);
                        intent.putExtra("comeFrom",1);//1为来自公告
                        context.startActivity(intent);
                    }
                }

            }
        });
        return view;
    }
}
