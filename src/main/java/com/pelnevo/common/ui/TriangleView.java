/*
 * Draws a filled triangle that spans the view bounds and points UP, DOWN, LEFT or RIGHT. init
 * takes the fill color from a plain color background and then clears the background, so only the
 * triangle is painted. onDraw rebuilds the path from the measured size on every draw.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelnevo.common.R;

/**
 * 三角形View
 */

public class TriangleView extends View {
    Paint mPaint;
    /** 三角形方向 */
    Direction mDirection;

    public TriangleView(Context context) {
        super(context);
        init(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
            // The direction comes from the tri_direction integer attribute, default 0, converted
            // by Direction.valueOf. Without attributes mDirection stays null until onDraw.
            mDirection = Direction.valueOf(array.getInteger(R.styleable.TriangleView_tri_direction, 0));

            array.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        Drawable drawable = getBackground();
        // Only a ColorDrawable background supplies the color. Any other background leaves the
        // paint at its default color until setColor is called.
        if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            int color = colorDrawable.getColor();
            mPaint.setColor(color);
        }

        // Must come after the color is read, because it replaces the background drawable.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null direction falls back to UP and is stored for later draws.
        if (mDirection == null) {
            mDirection = Direction.UP;
        }

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        Path path = new Path();

        // For width 20 and height 10, UP gives the apex (10, 0) and base corners (0, 10) and (20,
        // 10). With an odd width the apex rounds down through integer division.
        if (mDirection == Direction.UP) {
            path.moveTo(width / 2, 0);
            path.lineTo(0, height);
            path.lineTo(width, height);
        }

        else if (mDirection == Direction.DOWN) {

            path.moveTo(0, 0);

            path.lineTo(width / 2, height);
            path.lineTo(width, 0);
        }

        else if (mDirection == Direction.LEFT) {
            path.moveTo(0, height / 2);

            path.lineTo(width, 0);
            path.lineTo(width, height);
        }

        else if (mDirection == Direction.RIGHT) {

            path.moveTo(0, 0);

            path.lineTo(0, height);
            path.lineTo(width, height / 2);
        }

        // Closes the third edge back to the start point. If no direction matched, the path is
        // empty and nothing is drawn.
        path.close();

        canvas.drawPath(path, mPaint);
    }
}
