// Stand-in for com.chanven.lib.cptr.loadmore.GridViewExpand (CommonPullToRefresh library): the grid
// type the app's MRUtility.setCustomGridView takes and its CustomGridView extends; it scrolls and
// carries header and footer rows like GridViewWithHeaderAndFooter.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;

public class GridViewExpand extends GridViewWithHeaderAndFooter {

    public GridViewExpand(Context context) {
        super(context);
    }

    public GridViewExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewExpand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
