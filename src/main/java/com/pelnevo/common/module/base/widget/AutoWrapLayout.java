/*
 * Places children left to right in rows and starts a new row when the next child, margins
 * included, would run past the width minus horizontal padding. onMeasure first measures every
 * child, then getChildrenHeight replays the row rule to find the height to report. onLayout
 * replays the same rule with real coordinates, so the two loops must wrap identically, or the
 * reported height will not match where the children land. Children must carry MarginLayoutParams,
 * which the layout-params overrides enforce.
 */
package com.pelnevo.common.module.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局
 */
public class AutoWrapLayout extends ViewGroup {
        private static final String TAG = "AutoWrapLayout";

        public AutoWrapLayout(Context context) {
            super(context);
        }

        public AutoWrapLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public AutoWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Must come first, because both row passes read each child's measured width and
            // height.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            int widthmode = MeasureSpec.getMode(widthMeasureSpec);
            int widthsize = MeasureSpec.getSize(widthMeasureSpec);
            int heightmode = MeasureSpec
                    .getMode(heightMeasureSpec);
            int heightsize = MeasureSpec.getSize(heightMeasureSpec);
            // The reported height is always what the rows need; the height spec does not limit it.
            int height = getChildrenHeight(widthsize);
            setMeasuredDimension(widthMeasureSpec, height);
        }

        /**
         * Repeats the row logic of onLayout without placing children, returning the bottom edge of
         * the last row plus the vertical padding.
         */
        private int getChildrenHeight(int widthSize) {
            int childCount = getChildCount();
            int realWidth = widthSize - getPaddingLeft() - getPaddingRight();
            int oneHeight = getHeight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int x = 0;// 每一个子View的左边界
            int y = 0;// 每一个子View的上边界
            int lineHeight = 0;// 一行的高度
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // 子View的真实宽高测量值
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int tempX = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int tempY = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // 初步判断该行是否已经排不下这个View
                if (x + tempX > realWidth) {
                    // When x is 0, lineHeight is also 0, so a child wider than the row takes a row
                    // of its own instead of leaving an empty row above it.
                    y = y + lineHeight;// y另起一行
                    x = 0;// x左向右移动的位置，从起始开始
                    lineHeight = 0;
                }
                int l = x + lp.leftMargin;// 左边界
                int t = y + lp.topMargin;// 上边界
                int b = t + childHeight;// 下边界
                x = x + tempX;
                if (tempY > lineHeight)
                    lineHeight = tempY;
                // The result is the bottom of the last row, which is as tall as its tallest child,
                // plus the vertical padding.
                if (i == childCount - 1)
                    return (paddingTop + y + lineHeight + paddingBottom);
            }
            // Only reached when there are no children, so an empty layout measures 0 tall, with no
            // padding added.
            return 0;
        }


        // 将该布局中的子View进行layout操作
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int childCount = getChildCount();
            // Uses the final width, whereas measuring used the width from the spec; the rows here
            // match the measured height when these two agree.
            int realWidth = this.getWidth() - getPaddingLeft() - getPaddingRight();
            int oneHeight = this.getHeight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            // Positions start at 0 and the left and top padding are added to child
            // coordinates.
            int x = 0;// 每一个子View的左边界
            int y = 0;// 每一个子View的上边界
            int lineHeight = 0;// 一行的高度
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // checkLayoutParams accepts only MarginLayoutParams, so children added through the
                // normal ViewGroup paths have params that fit this cast.
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // 子View的真实宽高测量值
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int tempX = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int tempY = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                // 初步判断该行是否已经排不下这个View
                if (x + tempX > realWidth) {
                    y = y + lineHeight;// y另起一行
                    x = 0;// x左向右移动的位置，从起始开始
                    lineHeight = 0;
                }
                // 计算四个边界
                int l1 = getPaddingLeft() + x + lp.leftMargin;// 左边界
                int t1 = paddingTop + y + lp.topMargin;// 上边界
                int r1 = l1 + childWidth;// 右边界
                int b1 = t1 + childHeight;// 下边界
                // Advances by the full outer width, so the next child starts after this child's
                // right margin.
                x = x + tempX;
                // lineHeight tracks the tallest outer height in the current row; the next row
                // begins below it.
                if (tempY > lineHeight)
                    lineHeight = tempY;
                child.layout(l1, t1, r1, b1);// 布局在具体的位置

            }
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            // Children added without params get MATCH_PARENT in both directions.
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return new LayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            // Returning false makes ViewGroup convert the params through
            // generateLayoutParams(ViewGroup.LayoutParams).
            return p instanceof MarginLayoutParams;
        }

        @Override
        protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
            return new LayoutParams(p);
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            // Margins given in XML are read through the MarginLayoutParams(Context, AttributeSet)
            // constructor.
            return new LayoutParams(getContext(),
                    attrs);
        }
        /**
         * 父布局给子View提供的参数类
         * **/
        public static class LayoutParams extends
                MarginLayoutParams {
            public LayoutParams(Context c, AttributeSet attrs) {
                super(c, attrs);
            }
            public LayoutParams(int width, int height) {
                super(width, height);
            }
            public LayoutParams(MarginLayoutParams source) {
                super(source);
            }
            public LayoutParams(ViewGroup.LayoutParams source) {
                super(source);
            }
        }
}
