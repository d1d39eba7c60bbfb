// Stand-in for com.chanven.lib.cptr.PtrDefaultHandler (CommonPullToRefresh library): a PtrHandler
// whose default check lets a pull start only when the content is scrolled to its top.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
