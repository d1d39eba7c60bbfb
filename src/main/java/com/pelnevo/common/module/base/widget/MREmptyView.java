/*
 * Empty-state view that stacks an optional image above a grey 14sp message, centered with 20dp
 * padding on every side. Each constructor runs the same init, so inflated and coded instances look
 * alike; setImage reveals the image and setText replaces the default message.
 */
package com.pelnevo.common.module.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表无数据时显示的空视图：一张图片加一行提示文字，子控件在代码里创建。
 * 布局 item_custom_emptyview* 以它为根即可。
 */
public class MREmptyView extends LinearLayout {

    protected ImageView mImageView;
    protected TextView mTextView;

    public MREmptyView(Context context) {
        super(context);
        init(context);
    }

    public MREmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MREmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 20dp in pixels, truncated: at density 2.75 this is 55, and the text margin below reuses
        // half of it.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        // 没有设置图片时不显示
        mImageView = new ImageView(context);
        mImageView.setVisibility(GONE);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText("暂无数据");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Half the padding separates image and text, e.g. 40px padding at density 2 gives a 20px
        // gap; the margin stays even while the image is hidden.
        textParams.topMargin = padding / 2;
        addView(mTextView, textParams);
    }

    public void setImage(int resId) {
        mImageView.setImageResource(resId);
        // Setting any image makes it visible; nothing in this class hides it again.
        mImageView.setVisibility(VISIBLE);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
