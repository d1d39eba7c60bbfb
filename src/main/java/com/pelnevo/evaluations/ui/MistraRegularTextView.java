/*
 * Shows text in the font loaded from the asset fonts/MISTRAL.TTF: each of the three constructors
 * calls the superclass first and then initView, which loads that asset and sets it as the
 * typeface.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MistraRegularTextView extends TextView {

    public MistraRegularTextView(Context context) {
        super(context);
        initView();
    }

    public MistraRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MistraRegularTextView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A new Typeface is created from the asset for every view instance.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/MISTRAL.TTF");
        setTypeface(tf);
    }

}
