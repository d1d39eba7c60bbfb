/*
 * Lays children out left to right in rows inside the padding. A new row starts whenever the next
 * child, plus its horizontal margins, would pass that width. onMeasure measures every child first,
 * then getChildrenHeight replays the wrap rule to find the total height. onLayout replays the same
 * rule to place each child, so the two passes must keep identical rules and order or the height
 * and positions drift apart. Each row is as tall as its tallest margin box, and children sit
 * top-aligned in it.
 */
package com.pelnevo.evaluations.ximalaya.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局
 */
public class AutoWrapLayout extends ViewGroup {

	private static final String TAG = AutoWrapLayout.class.getSimpleName();


	public AutoWrapLayout(Context context) {
		super(context);
	}
	
	public AutoWrapLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoWrapLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1.算出所有孩子的宽和高
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 2.获取父控件提供给自己的宽和高
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        // Only the spec size sets the row limit, whatever the mode, and the height comes from the
        // wrapped rows rather than from the parent's height spec.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 3.高度按孩子换行摆放后的总高度计算
        setMeasuredDimension(widthMeasureSpec, getChildrenHeight(widthSize));
	}

	/**
	 * Returns the bottom of the last row after wrapping plus the vertical padding, or 0 with no
	 * children; width is the full spec size, so padding is subtracted here.
	 */
	private int getChildrenHeight(int width){

        int parentNeededWidth = width-getPaddingLeft()-getPaddingRight();
        int parentNeededHeight = this.getHeight()-getPaddingTop()-getPaddingBottom();

        int lineWidthUsed = 0;
        int lineHeightUsed = 0;
        int parentUsedSizeHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);

			// The cast holds because checkLayoutParams admits only MarginLayoutParams, and the
			// generateLayoutParams overrides convert anything else when a child is added.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childView
					.getLayoutParams();

			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();

			int childWidthSize = childView.getMeasuredWidth()
					+ params.leftMargin + params.rightMargin;
			int childHeightSize = childView.getMeasuredHeight()
					+ params.topMargin + params.bottomMargin;

			// 当前行当前View是不是放的下  如果放不下会行增加一行
            if (lineWidthUsed + childWidthSize > parentNeededWidth) {
                // Wrapping banks the finished row's height and starts an empty row. For example,
                // with 300 available and widths 120, 120 and 120, the third child gives 360 > 300
                // and wraps. A child wider than 300 on an empty row also wraps but adds 0, so it
                // sits alone on its row without being shrunk.
                parentUsedSizeHeight = parentUsedSizeHeight+lineHeightUsed;
                lineWidthUsed = 0;
                lineHeightUsed = 0;
			}
            int childLeft = lineWidthUsed+params.leftMargin;
            // 每次增加一个后都会增加lineWidthUsed
			lineWidthUsed += childWidthSize;
			// Heights 40 and 50 in row one give 50, so a second row 30 tall makes the result the
			// padding plus 80.
			lineHeightUsed = childHeightSize>lineHeightUsed?childHeightSize:lineHeightUsed;
            // The last row is as tall as its tallest child, including an earlier one.
            if(i == getChildCount()-1){
                return getPaddingTop()+parentUsedSizeHeight+lineHeightUsed+getPaddingBottom();
            }
		}
        return 0;
	}

	/**
	 * Uses the same wrap rule as getChildrenHeight, but against getWidth() instead of the measure
	 * spec size, so the rows match the measured height only while those widths agree.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 3.摆放孩子
        // 1.遍历孩子 确定每个孩子放置的位置
        // 2.获取每个孩子的宽和高
        int count = getChildCount();

        int parentNeededWidth = this.getWidth()-getPaddingLeft()-getPaddingRight();
        int parentNeededHeight = this.getHeight()-getPaddingTop()-getPaddingBottom();

        int lineWidthUsed = 0;
        int lineHeightUsed = 0;
        int parentUsedSizeHeight = 0;
        for (int i = 0; i < count; i++) {

            View childView = getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            int childWidthSize = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeightSize = childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            // 当前行当前View是不是放的下  如果放不下会行增加一行  左边是之前摆放的一行中的各View宽度累加和
            if (lineWidthUsed + childWidthSize > parentNeededWidth) {
                // 行的增加 父控件使用过的高度的增加 左侧也应该回到初始位置 lineWidthUsed 是已经增加，lineHeightUsed中是之前行的高度，要进行换行所以要0.
                parentUsedSizeHeight = parentUsedSizeHeight + lineHeightUsed;
                lineWidthUsed =0;
                lineHeightUsed =0;
            }
           /*
            * 1.确定子View的位置
            * 当前询问的child应该摆放在什么位置
            * lineWidthUsed  是父控件使用宽度的累加和
            *
            */
            int childLeft = getPaddingLeft() + lineWidthUsed + params.leftMargin;
            // Children start inside the left and top padding.
            int childTop = getPaddingTop() + parentUsedSizeHeight + params.topMargin;

            // The child's box is its measured size only; margins offset it. With left padding 10
            // and a left margin of 8, the first child's childLeft is 18.
            int childRight = childLeft + childWidth;
            int childBottom = childTop + childHeight;
            childView.layout(childLeft, childTop, childRight, childBottom);

           /* 一行摆放完毕之后所有孩子, 该摆放好的位置*/
            // 左侧要累加所以当前行的child的宽度和 当前行高度是当前行控件的高
            lineWidthUsed = lineWidthUsed + childWidthSize;
            lineHeightUsed = childHeightSize > lineHeightUsed ? childHeightSize : lineHeightUsed;
        }

	}

	/**
	 * Children added without params default to MATCH_PARENT in both directions, with zero margins.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}


	/**
	 * Here p is this class's own LayoutParams, so new LayoutParams(p) resolves to the
	 * MarginLayoutParams copy constructor and the margins are kept.
	 */
	protected LayoutParams generateLayoutParams(
			LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Rejecting plain ViewGroup.LayoutParams makes ViewGroup convert them through
	 * generateLayoutParams before adding, which keeps the casts in both passes valid.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof ViewGroup.MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof ViewGroup.MarginLayoutParams) {
			return new LayoutParams((ViewGroup.MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
