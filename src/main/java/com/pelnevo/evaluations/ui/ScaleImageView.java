/*
 * Sizes an image view so that its height follows the drawable's aspect ratio from the width the
 * parent offers. onMeasure takes the width from the spec and computes the height from the
 * drawable's intrinsic size. With no drawable it falls back to ImageView's own measuring.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 等比缩放的ImageView
 */

public class ScaleImageView extends ImageView {
    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height spec is not used when a drawable is present, so the computed height replaces
     * whatever height the parent asked for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            // 按图片宽高比由宽度计算高度，向上取整
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 100 and an intrinsic size of 300 by 100 gives 100 * 100 /
            // 300 = 33.33, which rounds up to 34.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable there is no ratio, so ImageView measures as usual.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
