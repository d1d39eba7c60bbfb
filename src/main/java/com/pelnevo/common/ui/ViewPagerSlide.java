/*
 * A ViewPager whose swiping is off by default and switched by setSlide. While swiping is off, both
 * touch methods return false without reaching ViewPager's own touch handling.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlide extends ViewPager {
    private boolean isSlide = false; //改为true即可实现可以滑动
    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * 是否可以滑动
     */
    public void setSlide(boolean slide) {
        isSlide = slide;
    }
    /**
     * When sliding is on, the superclass decides interception, so children still receive
     * their touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSlide && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while sliding is off leaves the touch unconsumed, so it passes back up
        // to the parent.
        return isSlide && super.onTouchEvent(event);
    }

}
