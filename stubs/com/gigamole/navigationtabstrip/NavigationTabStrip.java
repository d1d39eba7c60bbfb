// Stand-in for com.gigamole.navigationtabstrip.NavigationTabStrip (NavigationTabStrip library): a
// row of equal-width titles with a strip under the selected one, bound both ways to a ViewPager (a
// tap turns the pager, a page change moves the strip). The titles come from setTitles or, for
// layouts that set them in XML, from a string-array given as the "nts_titles" attribute.
package com.gigamole.navigationtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws equal-width titles and a strip under the tab at mIndex; a tap and a page change on the
 * bound pager both set mIndex and redraw.
 */
public class NavigationTabStrip extends View {

    /**
     * In this stub the colours are fixed and every XML attribute except nts_titles is ignored,
     * whereas the library takes colours such as nts_active_color from attributes.
     */
    private static final int ACTIVE_COLOR = 0xFF333333;
    private static final int INACTIVE_COLOR = 0xFF999999;
    private static final int STRIP_COLOR = 0xFF3CB371;

    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mTitles = new String[0];
    private int mIndex;
    private ViewPager mViewPager;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mIndex = position;
            invalidate();
        }
    };

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mStripPaint.setColor(STRIP_COLOR);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("nts_titles".equals(attrs.getAttributeName(i))) {
                    int arrayId = attrs.getAttributeResourceValue(i, 0);
                    if (arrayId != 0) {
                        mTitles = getResources().getStringArray(arrayId);
                    }
                }
            }
        }
    }

    public void setTitles(String... titles) {
        mTitles = titles == null ? new String[0] : titles;
        invalidate();
    }

    /**
     * Binds the strip to the pager and shows page index.
     */
    public void setViewPager(ViewPager viewPager, int index) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        viewPager.setCurrentItem(index, false);
        mIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles.length == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) mTitles.length;
        Paint.FontMetrics fm = mTitlePaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < mTitles.length; i++) {
            mTitlePaint.setColor(i == mIndex ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawText(mTitles[i] == null ? "" : mTitles[i], tabWidth * i + tabWidth / 2f, baseline, mTitlePaint);
        }
        float stripHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        float inset = tabWidth / 4f;
        // In this stub the strip jumps to the new tab at once; the library animates its move.
        canvas.drawRect(tabWidth * mIndex + inset, getHeight() - stripHeight,
                tabWidth * (mIndex + 1) - inset, getHeight(), mStripPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTitles.length == 0 || !isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() / (getWidth() / (float) mTitles.length));
            index = Math.max(0, Math.min(mTitles.length - 1, index));
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index, true);
            }
            mIndex = index;
            invalidate();
        }
        return true;
    }
}
