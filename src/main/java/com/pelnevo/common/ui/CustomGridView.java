/*
 * A GridView subclass that only forwards the three standard constructors and adds no behavior of
 * its own.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 书籍列表用的 GridView，边距和列宽由 MRUtility.setUpCustomGridView 设置。
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
