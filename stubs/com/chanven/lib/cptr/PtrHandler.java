// Stand-in for com.chanven.lib.cptr.PtrHandler (CommonPullToRefresh library): the callback that a
// PtrFrameLayout asks before a pull and tells when a refresh begins.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /**
     * Asked when the user starts pulling down: true lets the pull go on to a refresh.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Called on the main thread when a refresh starts (pulled, or autoRefresh).
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
