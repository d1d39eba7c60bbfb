/*
 * Title bar built entirely in init: a left image, a centered title container, a right row of
 * action views and a bottom divider. onMeasure forces a 48dp height whenever the layout does not
 * give an exact one. Each addAction call turns an Action into a text or image view tagged with
 * that Action, so getViewByAction and removeAction find it again by tag. Image views are
 * WordImageView, which draws their content description, supplied for known drawables by wordOf,
 * over the image.
 */
package com.pelnevo.common.module.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.common.R;

/**
 * 标题栏：左侧返回图标，中间标题，右侧按钮（Action），底部一条分割线。
 * 所有子控件都在代码里创建，布局里只需放一个 TitleBar。
 */
public class TitleBar extends RelativeLayout {

    /** 默认高度 48dp，布局未给出确定高度时使用 */
    private static final int DEFAULT_HEIGHT_DP = 48;

    /**
     * Hidden until setLeftImageResource; as a WordImageView it also draws its content description
     * over the icon.
     */
    private ImageView mLeftImage;
    private LinearLayout mCenterLayout;
    private TextView mTitleView;
    private LinearLayout mRightLayout;
    private View mDividerView;

    /**
     * Default action text color, read by addAction when it builds a text button.
     */
    private int mActionTextColor = Color.parseColor("#333333");

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int padding = dp2px(10);

        // 左侧返回图标，设置图片后才显示
        mLeftImage = new WordImageView(context);
        mLeftImage.setContentDescription("返回");
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        mLeftImage.setPadding(padding, 0, padding, 0);
        mLeftImage.setVisibility(GONE);
        // Full-height params give the icon a tap area as tall as the bar.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftImage, leftParams);

        // 中间标题区，文字标题或自定义标题都放在这里
        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCenterLayout.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centered in the whole bar regardless of the side views, so only the title's max width
        // keeps it off them.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterLayout, centerParams);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setMaxLines(2);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // 标题不压住两侧按钮
        mTitleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp2px(160));
        mCenterLayout.addView(mTitleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 右侧按钮区
        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightLayout, rightParams);

        // 底部分割线
        mDividerView = new View(context);
        mDividerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // Height is 1 raw pixel, not dp; setDividerHeight also takes pixels.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mDividerView, dividerParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时按默认高度显示
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Covers both AT_MOST and UNSPECIFIED: at density 2 the bar becomes exactly 96px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp2px(DEFAULT_HEIGHT_DP), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
        // Makes the icon visible; a click listener set earlier only becomes reachable then.
        mLeftImage.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener l) {
        mLeftImage.setOnClickListener(l);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(VISIBLE);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    /**
     * 用一个图片控件代替文字标题
     */
    public void setCustomTitle(ImageView titleView) {
        // Drops the text title view as well; later setTitle calls change that detached view, which
        // stays off screen.
        mCenterLayout.removeAllViews();
        mCenterLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setDividerColor(int color) {
        mDividerView.setBackgroundColor(color);
    }

    public void setDividerHeight(int height) {
        // Edits the divider's existing params in place; requestLayout makes the new pixel height
        // take effect.
        mDividerView.getLayoutParams().height = height;
        mDividerView.requestLayout();
    }

    /**
     * 只对之后添加的文字按钮生效
     */
    public void setActionTextColor(int color) {
        mActionTextColor = color;
    }

    /**
     * 在右侧添加一个按钮：有文字的显示文字，否则显示图片。返回按钮的 View。
     */
    public View addAction(final Action action) {
        View view;
        // Null or empty text picks the image branch: an ImageAction always lands here, and a
        // TextAction with empty text gets an image view with no image.
        if (TextUtils.isEmpty(action.getText())) {
            ImageView img = new WordImageView(getContext());
            // wordOf returns null for unknown drawables, and WordImageView then draws no word.
            img.setContentDescription(wordOf(action.getDrawable()));
            img.setScaleType(ImageView.ScaleType.CENTER);
            // 0 means no drawable, so no image resource is set.
            if (action.getDrawable() != 0) {
                img.setImageResource(action.getDrawable());
            }
            view = img;
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(mActionTextColor);
            text.setText(action.getText());
            view = text;
        }
        int padding = dp2px(10);
        view.setPadding(padding, 0, padding, 0);
        // The Action itself is the tag, which getViewByAction matches through the tag's equals, by
        // default the same instance.
        view.setTag(action);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Appended at the end of the row, so buttons appear left to right in the order they were
        // added.
        mRightLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public View getViewByAction(Action action) {
        // Returns the first view whose tag matches, or null when none does.
        return mRightLayout.findViewWithTag(action);
    }

    public void removeAction(Action action) {
        View view = getViewByAction(action);
        if (view != null) {
            // Only the first matching view goes, so an Action added twice needs two calls.
            mRightLayout.removeView(view);
        }
    }

    public void removeAllActions() {
        mRightLayout.removeAllViews();
    }

    public int getActionCount() {
        return mRightLayout.getChildCount();
    }

    /** 图片按钮上写的字，按调用方给的图片查 */
    private static String wordOf(int drawable) {
        // Maps four known drawables to a short label used as the image button's content
        // description; any other id gives null.
        if (drawable == R.drawable.icon_nav_article_share) {
            return "分享";
        } else if (drawable == R.drawable.btn_bkdt_comment_dlt) {
            return "删除";
        } else if (drawable == R.drawable.icon_msg_green) {
            return "消息";
        } else if (drawable == R.drawable.rankinglist_rule) {
            return "规则";
        }
        return null;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 标题栏右侧的一个按钮
     */
    public interface Action {
        String getText();

        /**
         * Resource id of the icon; 0 means none.
         */
        int getDrawable();

        void performAction(View view);
    }

    /**
     * 图片按钮
     */
    public static abstract class ImageAction implements Action {
        private int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public String getText() {
            // Null text sends addAction to the image branch.
            return null;
        }
    }

    /**
     * 文字按钮
     */
    public static abstract class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
