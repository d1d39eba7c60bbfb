/*
 * Pass-through subclass: each of the three constructors hands its arguments to the shared
 * NoScrollListview, so it can be referenced from this package.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行的 ListView，实现见 com.pelnevo.common.module.base.widget.NoScrollListview。
 */
public class NoScrollListview extends com.pelnevo.common.module.base.widget.NoScrollListview {

    public NoScrollListview(Context context) {
        super(context);
    }

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
