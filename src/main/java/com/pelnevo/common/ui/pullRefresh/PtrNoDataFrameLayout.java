/*
 * Extends the classic pull-to-refresh frame layout. Every constructor installs a no-data footer
 * factory, and setNoDataContent passes the image and tips for the empty state on to that factory.
 */
package com.pelnevo.common.ui.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

public class PtrNoDataFrameLayout extends PtrClassicFrameLayout {
    private CustomNoDataFooterFactory mFooterFactory;

    public PtrNoDataFrameLayout(Context context) {
        super(context);

        init();
    }

    public PtrNoDataFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PtrNoDataFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        mFooterFactory = new CustomNoDataFooterFactory();

        // footer
        setFooterFactory(mFooterFactory);
    }

    /**
     * Can be called at any time: the footer reads these values each time it shows the no-data
     * state.
     */
    public void setNoDataContent(int imageResId, String tips) {
        mFooterFactory.setNoDataImageResId(imageResId);
        mFooterFactory.setNoDataTips(tips);
    }
}
