/*
 * A TextView for an original price, drawn struck through once setPrice is given a price that
 * formats to a non-empty string.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelnevo.evaluations.utils.Utility;

/**
 * 原价价格控件， 用作价格删除线绘制的地方
 */
public class OriginalPriceView extends TextView {

    public OriginalPriceView(Context context) {
        super(context);
    }

    public OriginalPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OriginalPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The text is the prefix followed by Utility.formatPrice(price). setFlags replaces every other
     * paint flag with just strike-through and anti-aliasing.
     */
    public void setPrice(String prefix, float price) {
        String priceStr = Utility.formatPrice(price);

        this.setText(prefix + priceStr);

        if (TextUtils.isEmpty(priceStr)) return;
        /**
         * 给价格设置中划线
         */
        this.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    }
}
