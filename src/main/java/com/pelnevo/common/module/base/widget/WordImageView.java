/*
 * Image view whose onDraw lets the image draw first and then calls drawWord, which sizes, colors
 * and centers the content description inside the padded area. colorUnder samples the drawable or
 * background so isDark can pick the text color; drawWord is static so WordImageButton reuses it.
 */
package com.pelnevo.common.module.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只有图片的按钮：把 contentDescription（如“返回”）写在图片正中，让人认得出按钮。
 * 字号按控件大小缩到放得下，字色在深色图上取白色、浅色图上取深灰。
 */
public class WordImageView extends AppCompatImageView {

    /**
     * Shared by every instance; drawWord resets size, alignment and color before each use, so
     * nothing carries over between views.
     */
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context) {
        super(context);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas);
    }

    /** 在 view 的内容区正中写出它的 contentDescription，没有就不写 */
    public static void drawWord(ImageView view, Canvas canvas) {
        CharSequence word = view.getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int w = view.getWidth() - left - view.getPaddingRight();
        int h = view.getHeight() - top - view.getPaddingBottom();
        float density = view.getResources().getDisplayMetrics().density;
        // Below 24dp of content width (72px at density 3) the padding is ignored and the whole
        // view is used.
        if (w < 24 * density) {
            // 内边距占去大半时（如 ImageButton）用整个控件
            left = 0;
            top = 0;
            w = view.getWidth();
            h = view.getHeight();
        }
        float maxSize = 14 * view.getResources().getDisplayMetrics().scaledDensity;
        // Smallest of 14sp, 90% of the width per character and 80% of the height: w=60, two
        // characters, h=100 at scaledDensity 3 gives min(42, 27, 80) = 27.
        PAINT.setTextSize(Math.min(maxSize, Math.min(w * 0.9f / word.length(), h * 0.8f)));
        PAINT.setTextAlign(Paint.Align.CENTER);
        PAINT.setColor(isDark(colorUnder(view)) ? Color.WHITE : Color.parseColor("#333333"));
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline until
        // the glyphs sit vertically centered.
        float y = top + h / 2f - (PAINT.ascent() + PAINT.descent()) / 2f;
        canvas.drawText(word.toString(), left + w / 2f, y, PAINT);
    }

    /** 字底下的颜色：图片（没有就是背景）正中的颜色，看不出时当作白色 */
    private static int colorUnder(ImageView view) {
        Drawable d = view.getDrawable() != null ? view.getDrawable() : view.getBackground();
        // getCurrent picks the frame showing now, e.g. for a state-list drawable.
        d = d == null ? null : d.getCurrent();
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        }
        return Color.WHITE;
    }

    private static boolean isDark(int color) {
        // Weights sum to 1000, so 140000 means an average brightness under 140 of 255; colors at
        // half transparency or more never count as dark. Pure red: 255 * 299 = 76245, dark, so the
        // text is white.
        return Color.alpha(color) > 127
                && Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 140000;
    }
}
