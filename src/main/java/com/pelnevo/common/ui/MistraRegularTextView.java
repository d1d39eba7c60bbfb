/*
 * Text view that swaps its typeface for a font bundled in the app's assets, applied the same way
 * from all three constructors through initView.
 */
package com.pelnevo.common.ui;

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

    public MistraRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The path is relative to the assets folder, and a new Typeface is built on each
        // construction, so every instance loads the file again.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/MISTRAL.TTF");
        setTypeface(tf);
    }
}
