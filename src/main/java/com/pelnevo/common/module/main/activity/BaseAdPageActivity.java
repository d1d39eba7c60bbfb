/*
 * Splash activity that shows two advertisement images and, after a fixed delay, hands control to a
 * subclass through doNext.
 */
package com.pelnevo.common.module.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventActivity;

/**
 * 广告页：显示两秒后执行 doNext
 */
public abstract class BaseAdPageActivity extends EventActivity {
    // 是否是第一次启动
    protected boolean mIsFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTCPageName("广告页");
        setContentView(R.layout.main_activity_ad_page);
        ImageView image1 = (ImageView) findViewById(R.id.image1);
        ImageView image2 = (ImageView) findViewById(R.id.image2);
        Glide.with(this).load(ServerAction.AdvertiseImageUrl + "1").into(image1);
        Glide.with(this).load(ServerAction.AdvertiseImageUrl + "4").into(image2);
        // Read before the delayed call, so doNext can rely on mIsFirst; it is false when the
        // launching intent has no isFirst extra.
        mIsFirst = getIntent().getBooleanExtra("isFirst",false);
        // The Handler is created on the main thread, so doNext runs there 2000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doNext();
            }
        }, 2000);
    }

    public abstract void doNext();
}
