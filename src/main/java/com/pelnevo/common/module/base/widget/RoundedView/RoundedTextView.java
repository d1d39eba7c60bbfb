/*
 * A TextView that, when inflated with attributes, gets a rounded solid-colour background from
 * RoundedHandler; built from a Context alone, it keeps the plain TextView background.
 */
package com.pelnevo.common.module.base.widget.RoundedView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description 圆角TextView
 */
public class RoundedTextView extends TextView {

    public RoundedTextView(Context context) {
        super(context);
    }

    public RoundedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        RoundedHandler.setBackground(context, this, attrs);
    }

    public RoundedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RoundedHandler.setBackground(context, this, attrs);
    }
}
