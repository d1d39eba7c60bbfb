/*
 * Adds no behaviour: each of the three constructors passes its arguments to the shared empty view,
 * so the type can be used from this package and in layouts.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表空视图，实现见 com.pelnevo.common.module.base.widget.MREmptyView。
 */
public class MREmptyView extends com.pelnevo.common.module.base.widget.MREmptyView {

    public MREmptyView(Context context) {
        super(context);
    }

    public MREmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MREmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
