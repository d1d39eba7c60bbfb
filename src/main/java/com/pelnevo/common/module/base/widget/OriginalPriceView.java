/*
 * TextView that shows a prefix followed by a formatted price, drawn with a strike-through line.
 */
package com.pelnevo.common.module.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelnevo.common.utils.Utility;

public class OriginalPriceView extends TextView{
    public OriginalPriceView(Context context) {
        super(context);
    }

    public OriginalPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OriginalPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrice(String prefix, float price){
        String formatPrice = Utility.formatPrice(price);
        setText(prefix + formatPrice);
        // The text is set even when formatting gives an empty string; only the strike-through is
        // skipped.
        if (TextUtils.isEmpty(formatPrice)) {
            return;
        }
        // setFlags replaces the paint's whole flag set with strike-through plus anti-alias, and no
        // code here clears it on a later call.
        getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
    }
}
