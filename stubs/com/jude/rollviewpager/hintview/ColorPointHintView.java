// Stand-in for com.jude.rollviewpager.hintview.ColorPointHintView (RollViewPager library): a row of
// round dots under a RollPagerView, the current page's dot in focusColor, the others in
// normalColor.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws mCount dots of mDotSize spaced one dot apart and colours the one at mCurrent; with fewer
 * than two dots it stays invisible.
 */
public class ColorPointHintView extends View {

    private final int mFocusColor;
    private final int mNormalColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private int mCount;
    private int mCurrent;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        mFocusColor = focusColor;
        mNormalColor = normalColor;
        mDotSize = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        int pad = mDotSize;
        setPadding(pad, pad, pad, pad);
    }

    /**
     * Sets the number of dots (one per page) and selects the first.
     */
    public void initView(int count) {
        mCount = count;
        mCurrent = 0;
        setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, mCount * mDotSize * 2 - mDotSize);
        int height = getPaddingTop() + getPaddingBottom() + mDotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mDotSize / 2f;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? mFocusColor : mNormalColor);
            canvas.drawCircle(getPaddingLeft() + i * mDotSize * 2 + radius, cy, radius, mPaint);
        }
    }
}
