// Stand-in for com.chanven.lib.cptr.loadmore.OnLoadMoreListener (CommonPullToRefresh library).
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    /**
     * Called on the main thread when the list is scrolled to its end or its footer is clicked.
     */
    void loadMore();
}
