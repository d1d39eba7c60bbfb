// Stand-in for com.chanven.lib.cptr.loadmore.ILoadViewMoreFactory (CommonPullToRefresh library, in
// the copy with the "no data" footer state): makes the load-more footer of a PtrFrameLayout.
package com.chanven.lib.cptr.loadmore;

import android.view.View;

public interface ILoadViewMoreFactory {

    ILoadMoreView madeLoadMoreView();

    /**
     * The footer under the list; the frame calls init once, then one show method per state.
     */
    interface ILoadMoreView {

        /**
         * @param footViewHolder            adds the footer's views under the list
         * @param onClickLoadMoreListener   starts a load-more when clicked
         */
        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showLoading();

        void showFail(Exception exception);

        void showNomore();

        void showNoData();
    }

    interface FootViewAdder {

        /**
         * Inflates the layout into the footer and returns its root.
         */
        View addFootView(int layoutId);
    }
}
