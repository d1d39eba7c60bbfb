/*
 * Rounds an ImageView's four corners at the edge of its padding. draw renders the normal view into
 * an offscreen bitmap, erases each corner's area outside a quarter ellipse with a DST_OUT paint,
 * and then copies the result to the real canvas, leaving the corners transparent. The ellipse
 * radii are roundWidth and roundHeight in pixels, taken from XML attributes or from setRoundSize.
 */
package com.pelnevo.evaluations.ximalaya.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnevo.evaluations.R;

/**
 * 特殊大小的圆角弧度任意控制的ImageView
 */
public class RoundImageViewP extends ImageView {

	// 画笔对象
	private Paint paint;
	/**
	 * With no transfer mode, the finished bitmap is composited normally.
	 */
	private Paint paint2;
	// 水平圆角弧度
	private int roundWidth = 21;
	// 垂直圆角弧度
	private int roundHeight = 21;

	public RoundImageViewP(Context context) {
		super(context);
		init(context, null);
	}

	public RoundImageViewP(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundImageViewP(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 初始化，获取自定义参数、设置画笔属性
	 * 
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {

		// Without attributes, as from the one-argument constructor, the 21-pixel defaults stay.
		if (null != attrs) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.RoundImageView);
			roundWidth = array.getDimensionPixelSize(R.styleable.RoundImageView_roundWidth, roundWidth);
			roundHeight = array.getDimensionPixelSize(R.styleable.RoundImageView_roundHeight, roundHeight);
		}

		paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);// 抗锯齿
		// DST_OUT keeps destination pixels only where the source is transparent, so this opaque
		// paint clears whatever each corner path covers; its colour matters only through its
		// alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		paint2 = new Paint();
		paint2.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// Bitmap.createBitmap rejects a zero width, so a view with no width draws directly.
		if (getWidth() <= 0) {
			super.draw(canvas);
			return;
		}

		// 新建一个和当前View一样大小的图片
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_4444);
		// 用该图片创建一个画布
		Canvas bitmapCanvas = new Canvas(bitmap);
		// The view must already be in the bitmap before the corner passes, which erase from the
		// pixels already there.
		super.draw(bitmapCanvas);
		drawLiftUp(bitmapCanvas);
		drawRightUp(bitmapCanvas);
		drawLiftDown(bitmapCanvas);
		drawRightDown(bitmapCanvas);
		canvas.drawBitmap(bitmap, 0, 0, paint2);
		// A new bitmap is allocated and recycled on every draw.
		bitmap.recycle();
	}

	/**
	 * 获取当前ImageView内容的高度
	 * 
	 * @return
	 */
	private int getBitmapHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * 获取当前ImageView内容的宽度
	 * 
	 * @return
	 */
	private int getBitmapWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * These edges bound the content box inside the padding, so the corners are cut at the padded
	 * box, not at the view's outer edge.
	 */
	private int left() {
		return getPaddingLeft();
	}

	private int top() {
		return getPaddingTop();
	}

	private int bottom() {
		return getHeight() - getPaddingBottom();
	}

	private int right() {
		return getWidth() - getPaddingRight();
	}

	/**
	 * 绘制左上角的缺角
	 *
	 * @param canvas
	 */
	private void drawLiftUp(Canvas canvas) {
		// With no padding and radii of 21, the path runs from (0, 21) up to (0, 0) and across to
		// (21, 0). arcTo on the oval (0, 0, 42, 42) then sweeps back 90 degrees from -90 to (0,
		// 21), enclosing only the area outside the curve; the other corners mirror this.
		Path path = new Path();
		path.moveTo(left(), roundHeight + top());
		path.lineTo(left(), top());
		path.lineTo(roundWidth + left(), top());
		path.arcTo(new RectF(left(), top(), left() + roundWidth * 2, top() + roundHeight * 2), -90, -90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 绘制右上角的缺角
	 *
	 * @param canvas
	 */
	private void drawRightUp(Canvas canvas) {
		Path path = new Path();
		path.moveTo(right(), roundHeight + top());
		path.lineTo(right(), top());
		path.lineTo(right() - roundWidth, top());
		path.arcTo(new RectF(right() - roundWidth * 2, top(), right(), top() + roundHeight * 2), -90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 绘制左下角的缺角
	 * 
	 * @param canvas
	 */
	private void drawLiftDown(Canvas canvas) {
		Path path = new Path();
		path.moveTo(left(), bottom() - roundHeight);
		path.lineTo(left(), bottom());
		path.lineTo(roundWidth + left(), bottom());
		path.arcTo(new RectF(left(), bottom() - roundHeight * 2, left() + roundWidth * 2, bottom()), 90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 绘制右下角的缺角
	 * 
	 * @param canvas
	 */
	private void drawRightDown(Canvas canvas) {
		Path path = new Path();
		path.moveTo(right() - roundWidth, bottom());
		path.lineTo(right(), bottom());
		path.lineTo(right(), bottom() - roundHeight);
		path.arcTo(new RectF(right() - roundWidth * 2, bottom() - roundHeight * 2, right(), bottom()), 0, 90);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 设置圆角大小
	 * 
	 * @param width
	 *            x轴弧度
	 * @param height
	 *            y轴弧度
	 */
	public void setRoundSize(int width, int height) {
		this.roundWidth = width;
		this.roundHeight = height;
		this.invalidate();
	}

}
