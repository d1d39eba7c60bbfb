/*
 * Enables pull-to-refresh only while the app bar is fully expanded and the list cannot scroll
 * further up. The check runs again on every app bar offset change and every list scroll. When a
 * scroll comes to rest with the list at its top, the app bar is expanded with animation, which
 * fires the offset listener and re-enables refresh. The constructor only registers with the app
 * bar, so the caller must also add this listener to the RecyclerView.
 */
package com.pelnevo.evaluations.ui;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

/**
 * 列表与 AppBarLayout 联动：列表滑回顶部停下时展开 AppBarLayout；
 * 只有 AppBarLayout 完全展开且列表在顶部时才允许下拉刷新。
 */
public class SwipyAppBarScrollListener extends RecyclerView.OnScrollListener {

    private final AppBarLayout appBarLayout;
    private final PtrClassicFrameLayout ptrFrameLayout;
    private final RecyclerView recyclerView;
    /** AppBarLayout 是否完全展开 */
    private boolean appBarExpanded = true;

    public SwipyAppBarScrollListener(AppBarLayout appBarLayout, PtrClassicFrameLayout ptrFrameLayout,
                                     RecyclerView recyclerView) {
        this.appBarLayout = appBarLayout;
        this.ptrFrameLayout = ptrFrameLayout;
        this.recyclerView = recyclerView;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // An offset of 0 means fully expanded; any negative offset means partly or fully
                // collapsed.
                appBarExpanded = verticalOffset == 0;
                updateRefreshEnable();
            }
        });
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);
        // 滑回顶部停下时把头部展开
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(-1)) {
            // The animated expansion reports its offsets to the listener above, which re-enables
            // refresh once the offset reaches 0.
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // Checking after every scroll step turns refresh off as soon as the list leaves its top.
        updateRefreshEnable();
    }

    private void updateRefreshEnable() {
        // canScrollVertically(-1) stays true while content remains above, that is, while the list
        // is not at its top.
        ptrFrameLayout.setEnabled(appBarExpanded && !recyclerView.canScrollVertically(-1));
    }
}
