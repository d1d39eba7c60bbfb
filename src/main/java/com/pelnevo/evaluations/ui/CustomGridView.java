/*
 * A header-capable grid with an option that lets full-row children ignore the grid's horizontal
 * padding. While the option is on, every dispatchDraw first lays each child wider than one and a
 * half columns across the whole width, along with that child's direct children, and then draws.
 * The setter calls requestLayout so a change takes effect on the next layout and draw.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.lib.cptr.loadmore.GridViewExpand;

/**
 * 书籍列表用的 GridView，可加头部；边距和列数由 MRUtility 设置。
 */
public class CustomGridView extends GridViewExpand {

    /** 为 true 时头部、底部这类整行的子项铺满宽度，不受左右内边距影响 */
    private boolean mNeedIgnoreGridPadding = false;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedIngroGridPadding(boolean needIgnoreGridPadding) {
        mNeedIgnoreGridPadding = needIgnoreGridPadding;
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mNeedIgnoreGridPadding) {
            spanFullRows();
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 比一列宽的子项就是占整行的头部或底部，把它和它里面的视图放到 0 ~ getWidth() 之间。
     * 滚动时新加入的行不经过 onLayout，所以在绘制前处理。
     */
    private void spanFullRows() {
        int width = getWidth();
        int columnWidth = getColumnWidth();
        // Before the first layout the width or column width is 0, and nothing is widened.
        if (width <= 0 || columnWidth <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // The 1.5-column threshold separates single cells from full rows. With 300px columns
            // the limit is 450, so a 350px child is a cell and a 1000px child is a row.
            if (row.getWidth() <= columnWidth * 3 / 2) {
                continue;
            }
            // A row that already spans the full width is skipped, so it is not laid out again on
            // every frame.
            if (row.getLeft() == 0 && row.getRight() == width) {
                continue;
            }
            row.layout(0, row.getTop(), width, row.getBottom());
            if (row instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) row;
                for (int j = 0; j < group.getChildCount(); j++) {
                    View inner = group.getChildAt(j);
                    // Each inner view is measured at the new width with its current height kept,
                    // then laid out across the full width.
                    inner.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(inner.getHeight(), MeasureSpec.EXACTLY));
                    inner.layout(0, inner.getTop(), width, inner.getBottom());
                }
            }
        }
    }
}
