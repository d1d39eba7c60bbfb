/*
 * Image button that, after its normal drawing, writes its content description over itself through
 * WordImageView.drawWord; it has only the layout-inflation constructor.
 */
package com.pelnevo.common.module.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * 同 {@link WordImageView}，给代码按 ImageButton 取用的按钮。
 */
public class WordImageButton extends AppCompatImageButton {

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WordImageView.drawWord(this, canvas);
    }
}
