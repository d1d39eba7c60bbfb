/*
 * A LinearLayout that draws a rounded solid-colour background from its layout attributes via
 * RoundedHandler; both attribute constructors go through init, while the code-only constructor
 * leaves the default background.
 */
package com.pelnevo.common.module.base.widget.RoundedView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * @Description LinearLayout圆角背景自定义控件
 */
public class RoundedLinearLayout extends LinearLayout {
    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Only reached with an AttributeSet; setBackground reads rv_color and rv_cornerRadius from it.
     */
    private void init(Context context,AttributeSet attrs){
        RoundedHandler.setBackground(context, this, attrs);
    }
}
