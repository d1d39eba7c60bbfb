/*
 * A GridView that measures itself tall enough for all of its rows and can optionally swallow move
 * events so it never scrolls.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 展开的 GridView：高度按全部行计算，嵌在 ScrollView 中时显示所有格子。
 */
public class ExpandGridView extends GridView {

    /** 为 true 时自身不处理滑动，滑动交给外层 */
    private boolean mDisallowScroller = false;

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisallowScroller(boolean disallowScroller) {
        mDisallowScroller = disallowScroller;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can hold; AT_MOST with that bound makes GridView report the full height of its
        // rows instead of the parent's limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 吃掉移动事件，格子只响应点击
        if (mDisallowScroller && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
