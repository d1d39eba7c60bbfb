/*
 * Draws the CircleImageView image, then a clockwise arc from twelve o'clock in a fixed green, as
 * thick as getBorderWidth(). setProgress clamps a fraction to 0..1 and requests a redraw, and
 * onDraw turns it into a sweep of the fraction times 360 degrees.
 */
package com.pelnevo.evaluations.ximalaya.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 *  @描述：圆形进度条控件
 * ========================================================
 */
public class ProgressCircleImageView extends CircleImageView {
    private float mProgressPercent = 0;                 //进度的百分比
    private float mBorderRadius;                        //进度条的半径
    private final RectF mBorderRect = new RectF();              //进度条的矩形区域
    private int mBorderWidth = 0;  //进度条的宽度
    private Paint mProgressPaint = new Paint();                    //画进度条的画笔
    private int mProgressColor;                   //进度条颜色

    public ProgressCircleImageView(Context context) {
        super(context);
        init();
    }

    public ProgressCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(Color.parseColor("#79C084"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //宽度
        mBorderWidth = getBorderWidth();
        mProgressPaint.setStrokeWidth(mBorderWidth);

        mBorderRect.set(0,0, getWidth(), getHeight());
        // The radius is inset by half the stroke so the stroke's outer edge meets the shorter
        // side: a 100x100 view with border 10 gives radius 45, and the stroke spans 40 to 50 from
        // the centre.
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);

        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        RectF oval = new RectF(centerX - mBorderRadius, centerY - mBorderRadius, centerX
                + mBorderRadius, centerY + mBorderRadius);

        // A stroke width of 0 would draw as a hairline, so the arc is skipped when there is no
        // border.
        if (mBorderWidth != 0) {
            // 画进度
            canvas.drawArc(oval, -90f, mProgressPercent * 360, false, mProgressPaint);
        }
    }

    /**
     * 设置进度值
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Out-of-range input clamps: -0.2 gives 0, 1.5 gives 1, and 0.25 gives a 90-degree arc.
        if (progress <= 0) {
            mProgressPercent = 0.0f;
        }else if(progress >= 1){
            mProgressPercent = 1.0f;
        }else {
            mProgressPercent = progress;
        }

        invalidate();
    }
}
