/*
 * Adds no behaviour: its three constructors, covering both code and XML creation, pass their
 * arguments unchanged to the shared ExpandGridView.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 展开的 GridView，实现见 com.pelnevo.common.ui.ExpandGridView。
 */
public class ExpandGridView extends com.pelnevo.common.ui.ExpandGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
