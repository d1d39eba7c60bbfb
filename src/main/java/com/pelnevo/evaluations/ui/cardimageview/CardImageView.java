/*
 * Stacks up to three image cards in an offset pile, where each card is a RelativeLayout holding
 * one RoundAngleImageView. setData trims the list to mMaxSize, shows or hides the view, and adds
 * or removes cards until their count matches the list. It then stores the list and requests
 * layout. onMeasure fixes the view's own size from the parent's spec. onLayout then places each
 * card at 80x100dp, offset by multiples of 10dp, and asks the adapter to load each card's image;
 * child i is paired with list item i, so the child count and mImgDataList must stay in step.
 */
package com.pelnevo.evaluations.ui.cardimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnevo.common.ui.RoundAngleImageView;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.utils.DensityUtils;

import java.util.List;

//层叠显示最多三张图片的卡片控件
public class CardImageView<T> extends ViewGroup {
    private Context mContext;
    /**
     * Upper bound applied in setData; a value of 0 or below turns that trimming off, though
     * layoutChildrenView still stops at three cards.
     */
    private int mMaxSize = 3;
    /**
     * The trimmed list from the last non-empty setData, held by reference (possibly a subList view
     * of the caller's list); null until then, which is how setData tells a first load from a
     * reuse.
     */
    private List<T> mImgDataList;
    /**
     * Receives onDisplayImage during layout; while null, cards are positioned but no image is
     * bound.
     */
    private CardImageViewAdapter<T> mAdapter;
    /**
     * Own width and height as stored at the end of onMeasure.
     */
    private int parentWidth;
    private int parentHeight;

    public CardImageView(Context context) {
        this(context,null);
        mContext = context;
    }

    public CardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineGridImageView);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are rebuilt as EXACTLY, so measureWidth and measureHeight always take their
        // EXACTLY branch and return the incoming sizes. For example, wrap_content with 300px
        // available yields 300, not the 200 fallback; only an UNSPECIFIED spec uses the fallback.
        // Children are never measured here; onLayout places them directly.
        int sizeWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? measureWidth(widthMeasureSpec) : MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? measureHeight(heightMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);

        parentWidth = measureWidth(widthSpec);
        parentHeight = measureHeight(heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 布局的时候
        layoutChildrenView();
    }

    /**
     * 布局childView--view.layout(l,t,r,b)
     */
    private void layoutChildrenView() {
        // Nothing to place until setData has stored a list; an empty setData only hides the view,
        // so a previously stored list remains here.
        if (mImgDataList==null) return;
        int childrenCount = mImgDataList.size();
        // Caps the pass at three cards whatever mMaxSize is; the loop reads child i for item i,
        // relying on setData keeping one child per item.
        childrenCount = (childrenCount >= 3) ? 3 : childrenCount;
        //根据要显示的图片数，遍历布局
        for (int i = 0; i < childrenCount; i++) {
            RelativeLayout rlChild = (RelativeLayout) getChildAt(i);
            RoundAngleImageView imageView = null;
            // The image is rebound through the adapter on every layout pass, not only when data
            // changes, so onDisplayImage runs again each time the view is laid out.
            if (mAdapter != null && rlChild != null) {
                imageView = (RoundAngleImageView) rlChild.getChildAt(0);
                mAdapter.onDisplayImage(getContext(), imageView, mImgDataList.get(i));
            }
            //宽高：80和100
            int dxWidth = DensityUtils.dp2px(mContext, 10);
            // One card: placed at the same 20dp offset the top card gets in the other cases,
            // covering 20..100dp across and 20..120dp down.
            if (childrenCount == 1) {
                int l = 2 * dxWidth;
                int t = 2 * dxWidth;
                int r = l + DensityUtils.dp2px(mContext, 80);
                int b = t + DensityUtils.dp2px(mContext, 100);
                rlChild.layout(l, t, r, b);
                if (imageView != null) {
                    // The image fills its card from the card's own origin, and the 4dp padding set
                    // next insets the drawn picture within those bounds.
                    imageView.layout(0, 0, DensityUtils.dp2px(mContext, 80), DensityUtils.dp2px(mContext, 100));

                    int padding = DensityUtils.dp2px(mContext, 4);
                    imageView.setPadding(padding, padding, padding, padding);
                }
            } else if (childrenCount == 2) {
                // Two cards: offsets 10dp and 20dp for i = 0 and 1, so the second sits 10dp right
                // of and below the first and is drawn over it.
                int l = dxWidth * (i + 1);
                int t = dxWidth * (i + 1);
                int r = l + DensityUtils.dp2px(mContext, 80);
                int b = t + DensityUtils.dp2px(mContext, 100);
                rlChild.layout(l, t, r, b);
                if (imageView != null) {
                    imageView.layout(0, 0, DensityUtils.dp2px(mContext, 80), DensityUtils.dp2px(mContext, 100));

                    int padding = DensityUtils.dp2px(mContext, 4);
                    imageView.setPadding(padding, padding, padding, padding);
                }
            } else if (childrenCount >= 3) {
                // Three cards: offsets 0, 10dp and 20dp for i = 0, 1, 2; later children draw over
                // earlier ones, which gives the stacked look.
                int l = dxWidth * i;
                int t = l;
                int r = l + DensityUtils.dp2px(mContext, 80);
                int b = t + DensityUtils.dp2px(mContext, 100);
                rlChild.layout(l, t, r, b);
                if (imageView != null) {
                    imageView.layout(0, 0, DensityUtils.dp2px(mContext, 80), DensityUtils.dp2px(mContext, 100));

                    int padding = DensityUtils.dp2px(mContext, 4);
                    imageView.setPadding(padding, padding, padding, padding);
                }
            }
        }
    }

    /**
     * 设置数据
     * list:要显示的图片列表
     */
    public void setData(List list) {
        // A null or empty list hides the view and returns without touching the children or the
        // stored list.
        if (list != null && !list.isEmpty()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            return;
        }
        //如果设置了个数，则判断是否超过最大个数，超过：截取限定的个数
        if (mMaxSize > 0) {
            // Example: five items with mMaxSize 3 become subList(0, 3), a view over the caller's
            // list rather than a copy.
            if (list.size() > mMaxSize) {
                list = list.subList(0, mMaxSize);
            }
        }
        //为了View复用，只在数量变化时增删ViewGroup中的childView。
        if (mImgDataList == null) {
            //第一次加载
            for (int i = 0; i < list.size(); i++) {
                RelativeLayout rlChild = new RelativeLayout(mContext);
                // Each card gets 100x125dp params, shared with its image view; onLayout ignores
                // them and sets 80x100dp bounds itself.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 100), DensityUtils.dp2px(mContext, 125));
                rlChild.setLayoutParams(params);

                RoundAngleImageView imageView = new RoundAngleImageView(mContext);
                imageView.setLayoutParams(params);
                // FIT_XY stretches the bitmap to the image view's bounds without keeping its
                // aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //添加孩子
                rlChild.addView(imageView);
                //ViewGroup添加孩子
                addView(rlChild);
            }
        } else {
            //ViewGroup保存的childrenView大于现有childrenView,则remove掉多余的view
            int oldChildCount = getChildCount();
            // Counts are reconciled at the tail: 3 existing cards and a 1-item list give
            // removeViews(1, 2); 1 card and 3 items add two new cards; equal counts reuse every
            // card.
            int newChildCount = list.size();
            if (oldChildCount > newChildCount) {
                removeViews(newChildCount, oldChildCount - newChildCount);
            } else if (oldChildCount < newChildCount) {
                //不同，则需添加
                for (int i = oldChildCount; i < newChildCount; i++) {
                    RelativeLayout rlChild = new RelativeLayout(mContext);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 100), DensityUtils.dp2px(mContext, 125));
                    rlChild.setLayoutParams(params);

                    RoundAngleImageView imageView = new RoundAngleImageView(mContext);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    //添加孩子
                    rlChild.addView(imageView);
                    //ViewGroup添加孩子
                    addView(rlChild);
                }
            }
        }
        // Stored only after the child count matches, so the requested layout pass finds one card
        // per item.
        mImgDataList = list;
        requestLayout();
    }

    /**
     * 测量长和宽
     */
    private int measureWidth(int widthMeasureSpec) {
        // EXACTLY keeps the given size, AT_MOST caps the 200px default at it (spec 150 gives 150,
        // spec 300 gives 200), and UNSPECIFIED returns 200px.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int defaultSize = 200;
        int width;
        if (mode == MeasureSpec.EXACTLY) {
            width = sizeWidth;
        } else if (mode == MeasureSpec.AT_MOST) {
            width = Math.min(defaultSize, sizeWidth);
        } else {
            width = defaultSize;
        }
        return width;
    }

    private int measureHeight(int heightMeasureSpec) {
        // Same rule as measureWidth, applied to the height spec.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int defaultSize = 200;
        int height;
        if (mode == MeasureSpec.EXACTLY) {
            height = sizeHeight;
        } else if (mode == MeasureSpec.AT_MOST) {
            height = Math.min(defaultSize, sizeHeight);
        } else {
            height = defaultSize;
        }
        return height;
    }

    public void setAdapter(CardImageViewAdapter adapter) {
        // Takes effect on the next layout pass; setting it does not start one.
        mAdapter = adapter;
    }
}
