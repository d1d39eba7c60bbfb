/*
 * A ViewPager whose pages shrink as they move away from the center, through a transformer
 * installed by setNarrowFactor; setNextItem advances one page and wraps from the last page back to
 * the first.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画廊式轮播：当前页正常大小，两侧露出的页面按缩小系数缩小；
 * setNextItem 翻到下一页，最后一页之后回到第一页。
 */
public class CycleGalleryViewPager extends ViewPager {

    private float mNarrowFactor = 1f;

    public CycleGalleryViewPager(Context context) {
        super(context);
    }

    public CycleGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置两侧页面的缩小系数，如 0.9 表示离开中间一整页时缩到 90%
     */
    public void setNarrowFactor(float factor) {
        mNarrowFactor = factor;
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's distance from the center in pages; capping it at 1 makes
                // any page one or more pages away use mNarrowFactor itself, e.g. factor 0.9 at
                // position 0.5 gives 0.9 + 0.1 * 0.5 = 0.95.
                float offset = Math.min(1f, Math.abs(position));
                float scale = mNarrowFactor + (1f - mNarrowFactor) * (1f - offset);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    /**
     * 翻到下一页，到最后一页后回到第一页
     */
    public void setNextItem() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // E.g. with 5 pages and page 4 showing, next is 5, which wraps to 0.
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            next = 0;
        }
        setCurrentItem(next, true);
    }
}
