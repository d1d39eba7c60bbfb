// Stand-in for com.jude.rollviewpager.RollPagerView (RollViewPager library): a ViewPager with a
// hint view of dots at its bottom that turns to the next page every play delay (page turns of
// setAnimationDurtion ms), waits while touched or paused, and goes round through a
// LoopPagerAdapter's pages.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

/**
 * Wraps a ViewPager so that a main-thread handler reposts mPlayTask every mPlayDelay ms to step
 * one page on. The swapped-in scroller uses mAnimationDuration only for that step. Touches, pause,
 * detaching and adapter changes cancel or restart the timer. A data change recentres the pager and
 * resets the hint dots from realCount.
 */
public class RollPagerView extends RelativeLayout {

    private final ViewPager mPager;
    private final TimedScroller mScroller;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ColorPointHintView mHintView;
    private int mPlayDelay = 3000;
    private int mAnimationDuration;
    private boolean mPaused;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            if (realCount() > 1) {
                mScroller.duration = mAnimationDuration;
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                mScroller.duration = 0;
            }
            mHandler.postDelayed(this, mPlayDelay);
        }
    };

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In this stub no attribute is read from attrs, whereas the library takes settings such as the
     * play delay and the hint from XML.
     */
    public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = realCount();
                if (mHintView != null && count > 0) {
                    mHintView.setCurrent(position % count);
                }
            }
        });

        // The pager's own scroller is swapped for one whose page turns can take a set time.
        mScroller = new TimedScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mPager, mScroller);
        } catch (Exception e) {
            // The pager keeps its own page-turn speed.
        }
    }

    public void setPlayDelay(int delay) {
        mPlayDelay = delay;
        startPlay();
    }

    public void setAnimationDurtion(int duration) {
        mAnimationDuration = duration;
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = mPager.getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(mDataObserver);
        }
        mPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        onDataChanged();
    }

    public void setHintView(ColorPointHintView hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(hintView, lp);
        hintView.initView(realCount());
    }

    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mPlayTask);
    }

    public void resume() {
        mPaused = false;
        startPlay();
    }

    /** The number of distinct pages: a LoopPagerAdapter repeats its pages LOOP times. */
    private int realCount() {
        PagerAdapter adapter = mPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getCount();
        return adapter instanceof LoopPagerAdapter && count >= LoopPagerAdapter.LOOP ? count / LoopPagerAdapter.LOOP : count;
    }

    private void onDataChanged() {
        int count = realCount();
        // Starting in the middle of the repeats leaves room to go round both ways.
        if (count > 1 && mPager.getAdapter() instanceof LoopPagerAdapter) {
            mPager.setCurrentItem(count * (LoopPagerAdapter.LOOP / 2), false);
        } else {
            mPager.setCurrentItem(0, false);
        }
        if (mHintView != null) {
            mHintView.initView(count);
        }
        startPlay();
    }

    private void startPlay() {
        mHandler.removeCallbacks(mPlayTask);
        if (!mPaused && mPlayDelay > 0 && mPager.getAdapter() != null) {
            mHandler.postDelayed(mPlayTask, mPlayDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }

    /**
     * Scrolls for the set duration while it is above 0, else for the pager's own.
     */
    private static class TimedScroller extends Scroller {
        int duration;

        TimedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int defaultDuration) {
            super.startScroll(startX, startY, dx, dy, duration > 0 ? duration : defaultDuration);
        }
    }
}
