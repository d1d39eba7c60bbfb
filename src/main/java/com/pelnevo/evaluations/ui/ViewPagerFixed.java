/*
 * Pass-through subclass whose two constructors hand their arguments to the shared ViewPagerFixed,
 * adding nothing of its own.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不因多点触控崩溃的 ViewPager，实现见 com.pelnevo.common.ui.ViewPagerFixed。
 */
public class ViewPagerFixed extends com.pelnevo.common.ui.ViewPagerFixed {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
