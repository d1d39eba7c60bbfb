/*
 * Turns a view's RoundedView attributes into a GradientDrawable background: rv_color (white by
 * default) fills it and rv_cornerRadius rounds it, but only a positive radius replaces the
 * existing background.
 */
package com.pelnevo.common.module.base.widget.RoundedView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelnevo.common.R;

/**
 * @Description 圆角处理
 */
public class RoundedHandler {
    public static void setBackground(Context context, View view, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedView);
        int bgColor = ta.getColor(R.styleable.RoundedView_rv_color, Color.WHITE);
        // The default -1 means a missing or zero radius fails the check below, so the background
        // stays as it was.
        int cornerRaduis = ta.getDimensionPixelOffset(R.styleable.RoundedView_rv_cornerRadius, -1);
        ta.recycle();
        if (cornerRaduis > 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(bgColor);
            gradientDrawable.setCornerRadius(cornerRaduis);
            view.setBackground(gradientDrawable);
        }
    }
}
