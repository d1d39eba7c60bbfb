/*
 * Draws a white disc filling the shorter side, then a green arc clockwise from twelve o'clock
 * whose sweep is the clamped progress fraction times 360 degrees. The stroke width is read once
 * from the xmly_progress_width dimension at construction. setProgress stores the fraction and
 * invalidates, and onDraw reads it on the next frame.
 */
package com.pelnevo.evaluations.ximalaya.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelnevo.evaluations.R;

/**
 *  @描述：圆形进度条控件
 * ========================================================
 */
public class ProgressCircleView extends View {
    private float mProgressPercent = 0;       //进度的百分比

    private Paint mBgPaint = new Paint();         //画圆的画笔
    private Paint mProgressPaint = new Paint();       //画进度条的画笔

    private float mProgressWidth;  //进度条的宽度

    public ProgressCircleView(Context context) {
        super(context);
        init(context);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(Color.WHITE);

        mProgressWidth = context.getResources().getDimension(R.dimen.xmly_progress_width);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(Color.parseColor("#79C084"));
        mProgressPaint.setStrokeWidth(mProgressWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画背景
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // The disc is centred and its radius is half the shorter side: an 80x60 view gives centre
        // (40, 30) and radius 30.
        float radius = Math.min(centerX, centerY);
        RectF oval1 = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The arc's oval is inset by half the stroke so the stroke lies wholly inside the disc:
        // with a 4-pixel stroke and radius 30 it spans 26 to 30 from the centre.
        RectF oval2 = new RectF(centerX - radius + mProgressWidth / 2.0f, centerY - radius + mProgressWidth / 2.0f, centerX + radius - mProgressWidth / 2.0f, centerY + radius - mProgressWidth / 2.0f);
        // A full 360-degree sweep with FILL style paints the whole disc.
        canvas.drawArc(oval1, -90f, 360f, false, mBgPaint);

            // 画进度
            canvas.drawArc(oval2, -90f, mProgressPercent * 360, false, mProgressPaint);

    }

    /**
     * 设置进度值
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Clamping keeps the sweep between 0 and 360 degrees.
        if (progress <= 0) {
            mProgressPercent = 0.0f;
        } else if (progress >= 1) {
            mProgressPercent = 1.0f;
        } else {
            mProgressPercent = progress;
        }

        invalidate();
    }
}
