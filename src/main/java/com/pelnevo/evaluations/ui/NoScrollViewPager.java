/*
 * When the flag is set, both touch hooks return false. The pager never intercepts, so children
 * receive gestures, and it ignores touches that reach it directly. With the flag clear, both calls
 * go to ViewPager as usual.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关闭手势滑动的 ViewPager；关闭后只能用 setCurrentItem 切页，子控件照常接收触摸。
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否禁止手势滑动
     */
    public void setNoScroll(boolean noScroll) {
        // Read on every touch event, so it can be toggled at any time; the change applies from the
        // next event, even in the middle of a gesture.
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
