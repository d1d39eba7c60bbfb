/*
 * Builds an avatar cropper from two children that both fill this layout: an image view placed by a
 * Matrix, and an overlay drawn on top of it. Both children and clip() pass their own size to
 * getFrameRect, and all share the layout's size, so they compute the same square. The overlay is a
 * plain non-clickable View, so touches pass through to the image view. That view feeds pinches to
 * a ScaleGestureDetector and averages the fingers for drags, and after each change fixBounds
 * clamps the matrix. clip() renders the image view into a bitmap and cuts out the square.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：图片可拖动、双指缩放，中间一个正方形框（左右各留 20dp），
 * 框外加深；clip() 取出框内的图像。图片始终铺满方框。
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipBorderView mBorderView;
    /** 方框左右留白 */
    private int mHorizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20dp in pixels; at density 3 this is 60px, so a 1080px-wide view gets a 960px square.
        mHorizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);

        mZoomImageView = new ClipZoomImageView(context);
        mBorderView = new ClipBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mZoomImageView, lp);
        // Added after the image view so it draws above it.
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置要裁剪的图片
     */
    public void setZoomIamgeView(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 裁剪方框内的图像
     */
    public Bitmap clip() {
        // Uses the view's current size, so clip() must run after layout; Bitmap.createBitmap
        // throws if the width or height is 0.
        int width = mZoomImageView.getWidth();
        int height = mZoomImageView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw() renders the drawable through the current matrix, giving exactly what is on
        // screen.
        mZoomImageView.draw(canvas);
        RectF frame = getFrameRect(width, height);
        // The casts truncate the float frame. On a 1080×1800 view with 60px padding, left is 60,
        // top is 420 and size is 960, so the result is a 960×960 crop taken at (60, 420).
        return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top,
                (int) frame.width(), (int) frame.height());
    }

    /**
     * 正方形框：宽为控件宽减去左右留白，垂直居中
     */
    private RectF getFrameRect(int width, int height) {
        // The height also limits the square. For width 1080, height 600 and 60px padding, size is
        // 600, left is 240 and top is 0.
        int size = Math.min(width - 2 * mHorizontalPadding, height);
        float left = (width - size) / 2f;
        float top = (height - size) / 2f;
        return new RectF(left, top, left + size, top + size);
    }

    /**
     * 可拖动、缩放的图片
     */
    private class ClipZoomImageView extends ImageView {

        /**
         * Holds the image's whole transform. Every change goes through postScale or postTranslate
         * and is then applied with setImageMatrix.
         */
        private final Matrix mMatrix = new Matrix();
        private final ScaleGestureDetector mScaleDetector;
        /**
         * The scale at which the image first covers the frame; it is both the zoom-out floor and
         * the base of the zoom-in ceiling.
         */
        private float mInitScale = 1f;
        /**
         * Set when a new bitmap arrives or the size changes, so the next initMatrix call refits
         * the image instead of keeping the user's zoom and pan.
         */
        private boolean mNeedInit = true;
        /**
         * Together with the two fields below, holds the previous drag focal point and finger
         * count; when the count changes, the focal point is re-anchored so the image does not
         * jump.
         */
        private float mLastX;
        private float mLastY;
        private int mLastPointerCount;

        ClipZoomImageView(Context context) {
            super(context);
            // With MATRIX scale type the ImageView places the drawable only by the image matrix.
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = getCurrentScale();
                    float factor = detector.getScaleFactor();
                    // 最大放大到初始大小的 4 倍
                    if (scale * factor > mInitScale * 4) {
                        // With an initial scale of 0.5, a current scale of 1.8 and a pinch factor
                        // of 1.25, the result would be 2.25, above 2.0, so the factor becomes 2.0
                        // / 1.8 ≈ 1.11 and lands on the ceiling.
                        factor = mInitScale * 4 / scale;
                    }
                    // Scaling about the pinch focus keeps the point under the fingers in place;
                    // fixBounds then undoes any zoom-out below the floor and any gap inside the
                    // frame.
                    mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    fixBounds();
                    setImageMatrix(mMatrix);
                    return true;
                }
            });
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            // Calls super first so getDrawable returns the new bitmap; if the view has no size
            // yet, onLayout completes the fit later.
            super.setImageBitmap(bm);
            mNeedInit = true;
            initMatrix();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Only a real size change forces a refit, so a layout pass with the same bounds keeps
            // the user's pan and zoom.
            if (changed) {
                mNeedInit = true;
            }
            initMatrix();
        }

        /**
         * 初始：图片刚好铺满方框并居中
         */
        private void initMatrix() {
            Drawable d = getDrawable();
            // On early return the flag stays set, so a later call retries.
            if (!mNeedInit || d == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            mNeedInit = false;
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            RectF frame = getFrameRect(getWidth(), getHeight());
            // max picks the scale at which both sides cover the frame. A 2000×1000 image with a
            // 960 frame gives max(0.48, 0.96) = 0.96, so the height fills the frame and the width
            // overflows to 1920.
            mInitScale = Math.max(frame.width() / dw, frame.height() / dh);
            mMatrix.reset();
            // Centres the image at its own size first, then scales about the view centre so it
            // stays centred.
            mMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
            mMatrix.postScale(mInitScale, mInitScale, getWidth() / 2f, getHeight() / 2f);
            setImageMatrix(mMatrix);
        }

        private float getCurrentScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            // Reading only the x scale is enough because every scale here uses equal x and y
            // factors.
            return values[Matrix.MSCALE_X];
        }

        /**
         * 不小于初始大小，且图片边缘不进入方框
         */
        private void fixBounds() {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            float scale = getCurrentScale();
            if (scale < mInitScale) {
                float factor = mInitScale / scale;
                // A zoom-out below the floor is undone about the view centre, not the pinch focus.
                mMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
            }
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's bounds through the matrix to get its rectangle on screen.
            mMatrix.mapRect(rect);
            RectF frame = getFrameRect(getWidth(), getHeight());
            float dx = 0;
            float dy = 0;
            // The scale is at least the fit, so on each axis at most one side can open a gap. If
            // the image's left edge is at 80 and the frame's is at 60, dx is −20.
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            // Only edits mMatrix; each caller applies it with setImageMatrix afterwards.
            mMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null) {
                return false;
            }
            // The scale detector sees every event first, and the same move event also pans the
            // image below, so during a pinch the image also follows the fingers' midpoint.
            mScaleDetector.onTouchEvent(event);

            // 多指时取各手指的中点来拖动
            float x = 0;
            float y = 0;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            // Fingers at (100, 200) and (300, 400) give a focal point of (200, 300).
            x = x / pointerCount;
            y = y / pointerCount;
            if (pointerCount != mLastPointerCount) {
                mLastX = x;
                mLastY = y;
                mLastPointerCount = pointerCount;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    fixBounds();
                    setImageMatrix(mMatrix);
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A count of 0 makes the next ACTION_DOWN re-anchor the focal point.
                    mLastPointerCount = 0;
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true;
        }
    }

    /**
     * 方框外加深，方框画白边
     */
    private class ClipBorderView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF frame = getFrameRect(getWidth(), getHeight());

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#aa000000"));
            // The top and bottom bands span the full width, and the side bands only cover the
            // height between the frame's top and bottom, so no area is darkened twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // A one-dp stroke, for example 3px at density 3.
            mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            canvas.drawRect(frame, mPaint);
        }
    }
}
