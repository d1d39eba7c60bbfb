/*
 * An EditText that, when built from layout attributes, swaps its background for a rounded
 * solid-colour drawable through RoundedHandler.setBackground; the code-only constructor skips that
 * and keeps the default EditText background.
 */
package com.pelnevo.common.module.base.widget.RoundedView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * @Description 圆角EditText
 */
public class RoundedEditText extends EditText {

    public RoundedEditText(Context context) {
        super(context);
    }

    public RoundedEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        RoundedHandler.setBackground(context, this, attrs);
    }

    public RoundedEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RoundedHandler.setBackground(context, this, attrs);
    }
}
