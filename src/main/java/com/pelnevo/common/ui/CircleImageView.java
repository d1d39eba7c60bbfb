/*
 * Subclass of the hdodenhof CircleImageView that adds no behavior of its own; all three
 * constructors forward to the parent.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，沿用 de.hdodenhof.circleimageview.CircleImageView。
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
