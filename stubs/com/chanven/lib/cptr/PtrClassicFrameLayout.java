// Stand-in for com.chanven.lib.cptr.PtrClassicFrameLayout (CommonPullToRefresh library): the
// PtrFrameLayout with its text header, as the app's layouts and PtrNoDataFrameLayout use it.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
