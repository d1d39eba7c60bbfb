/*
 * Builds one settings row from XML attributes: an optional left icon, a title, a summary area and
 * an optional right icon above a divider. The constructors that receive attributes first read them
 * into fields, then inflate the row layout into this view and apply those fields to the child
 * views. The summary area is either the standard text plus icon or a layout supplied by the
 * caller; mIsSumLayoutCustom records the choice, and the public setters check it. A custom summary
 * view is handed to the registered OnLayoutListener after a short delay, not during construction.
 */
package com.pelnevo.common.module.me.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevo.common.R;

public class SettingRowItem extends LinearLayout {

    private Context mContext;

    private ImageView mRightImageView;
    private ImageView mSummaryIconView;
    private TextView mTitleTextView;
    private TextView mSummaryTextView;
    private LinearLayout mCustomSumLayout;
    private View mDividerView;


    /**
     * Inflated from the summaryLayout attribute; it stays null when no custom layout is given.
     */
    private View mCustomSumView;

    /**
     * Resource ids and sizes below hold -1 when their attribute is absent, except the divider
     * height, which defaults to 0.
     */
    private int mCustomSumLayoutId;
    private String mTitle;
    private String mSummary;
    private int mSummaryIconId;
    private int mSummaryIconHeight;
    private int mRightDrawableId;
    private int mLeftDrawableId;
    private int mItemHeight;
    private int mDividerHeight;
    /**
     * True when a custom summary layout replaced the standard text; setSummaryText then does
     * nothing.
     */
    private boolean mIsSumLayoutCustom;

    private OnLayoutListener mOnLayoutListener;

    /**
     * Receives the inflated custom summary view so the caller can fill it in.
     */
    public interface OnLayoutListener {
        void onSummaryLayoutInit(View sumView);
    }

    /**
     * Does not call init, so no layout is inflated and the child view fields stay null.
     */
    public SettingRowItem(Context context) {
        super(context);
    }

    public SettingRowItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingRowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // The attributes must be read before inflation, because initView applies these fields to
        // the child views it finds.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingRowItem);
        if (ta != null) {
            mDividerHeight = ta.getDimensionPixelOffset(R.styleable.SettingRowItem_dividerHeight,0);
            mItemHeight = ta.getDimensionPixelOffset(R.styleable.SettingRowItem_itemHeight,-1);
            mLeftDrawableId = ta.getResourceId(R.styleable.SettingRowItem_drawableLeft,-1);
            mRightDrawableId = ta.getResourceId(R.styleable.SettingRowItem_drawableRight,-1);
            mTitle = ta.getString(R.styleable.SettingRowItem_title);
            mSummary = ta.getString(R.styleable.SettingRowItem_summary);
            mSummaryIconId = ta.getResourceId(R.styleable.SettingRowItem_summaryIcon,-1);
            mSummaryIconHeight = ta.getDimensionPixelOffset(R.styleable.SettingRowItem_summaryIconHeight,-1);
            mCustomSumLayoutId = ta.getResourceId(R.styleable.SettingRowItem_summaryLayout,-1);
            ta.recycle();
        }
        // Inflates item_setting_row and attaches it to this LinearLayout, so the row's views
        // become children of this item.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_row, this, true);
        initView(rootView);
    }

    private void initView(View root) {
        LinearLayout settingLayout = (LinearLayout) root.findViewById(R.id.layout_setting);
        ImageView leftImageView = (ImageView) root.findViewById(R.id.iv_left);
        mTitleTextView = (TextView) root.findViewById(R.id.txt_title);
        LinearLayout summaryLayout = (LinearLayout) root.findViewById(R.id.layout_summary);
        mSummaryTextView = (TextView) root.findViewById(R.id.txt_summary);
        mSummaryIconView = (ImageView) root.findViewById(R.id.iv_summary_icon);
        mCustomSumLayout = (LinearLayout) root.findViewById(R.id.layout_custom_summary);
        mRightImageView = (ImageView) root.findViewById(R.id.iv_right);
        mDividerView = root.findViewById(R.id.line);

        // A configured height replaces the row layout's own height; the -1 default leaves it
        // unchanged.
        if (mItemHeight > 0) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) settingLayout.getLayoutParams();
            layoutParams.height = mItemHeight;
            settingLayout.setLayoutParams(layoutParams);
        }

        if (mLeftDrawableId > 0) {
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setImageResource(mLeftDrawableId);
        } else {
            leftImageView.setVisibility(GONE);
        }

        mTitleTextView.setText(mTitle);

        // Custom mode is chosen by the presence of a summaryLayout attribute: any resource id
        // other than the -1 default hides the standard summary and shows the custom container.
        if (mCustomSumLayoutId<0) {
            mIsSumLayoutCustom = false;
            summaryLayout.setVisibility(VISIBLE);
            mCustomSumLayout.setVisibility(GONE);
        } else {
            mIsSumLayoutCustom = true;
            summaryLayout.setVisibility(GONE);
            mCustomSumLayout.setVisibility(VISIBLE);
            mCustomSumLayout.setOrientation(HORIZONTAL);
            // Inflated without a parent, then added with wrap-content size on both axes.
            mCustomSumView = LayoutInflater.from(getContext())
                    .inflate(mCustomSumLayoutId, null,false);
            mCustomSumLayout.addView(mCustomSumView,new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            // The callback runs 300 ms later on a Handler bound to the constructing thread's
            // looper. A listener set through setSummaryCustomListener within that time receives
            // the view; a listener set later is never called with it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnLayoutListener!=null){
                        mOnLayoutListener.onSummaryLayoutInit(mCustomSumView);
                    }
                }
            }, 300);
        }
        // Runs after mIsSumLayoutCustom is set, because setSummaryText skips the standard text
        // view in custom mode.
        setSummaryText(mSummary);
        // Also normalises mSummaryIconId: a missing attribute (-1) hides the icon.
        setSummaryIconId(mSummaryIconId);

        if (mSummaryIconHeight > 0) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mSummaryIconView.getLayoutParams();
            layoutParams.height = mSummaryIconHeight;
            mSummaryIconView.setLayoutParams(layoutParams);
        }

        if (mRightDrawableId > 0) {
            mRightImageView.setVisibility(VISIBLE);
            mRightImageView.setImageResource(mRightDrawableId);
        } else {
            mRightImageView.setVisibility(GONE);
        }

        LayoutParams layoutParams = (LayoutParams) mDividerView.getLayoutParams();
        // Negative heights are clamped to 0. For example, dividerHeight 1px gives a 1-pixel line,
        // and no attribute gives a zero-height divider.
        layoutParams.height = mDividerHeight <= 0 ? 0 : mDividerHeight;
        mDividerView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 设置横线显示隐藏
     */
    public void setDividerVisible(int visibility){
        mDividerView.setVisibility(visibility);
    }

    /**
     * 设置摘要文字
     */
    public void setSummaryText(String value) {
        // In custom mode the text is ignored. Otherwise an empty or null value hides the view
        // without clearing it, so getSummaryText keeps returning the previous text.
        if (!mIsSumLayoutCustom) {
            if (TextUtils.isEmpty(value)) {
                mSummaryTextView.setVisibility(GONE);
            } else {
                mSummaryTextView.setVisibility(VISIBLE);
                mSummaryTextView.setText(value);
            }
        }
    }

    /**
     * 获取文本
     */
    public String getSummaryText(){
        // Reads the standard summary view even in custom mode and trims surrounding whitespace.
        return mSummaryTextView.getText().toString().trim();
    }


    /**
     * 获取摘要的文字图标
     */
    public ImageView getSummaryIconView(){
        return mSummaryIconView;
    }


    /**
     * 设置摘要的文字图标
     */
    public void setSummaryIconId(Integer resId) {
        // Null or a non-positive id hides the icon and stores -1. For example, 0 hides it, while a
        // valid drawable id stores that id and shows the icon.
        if (resId!=null && resId>0) {
            mSummaryIconId = resId;
            mSummaryIconView.setVisibility(VISIBLE);
            mSummaryIconView.setImageResource(resId);
        } else {
            mSummaryIconId = -1;
            mSummaryIconView.setVisibility(GONE);
        }
    }

    /**
     * 设置自定义的显示控制
     */
    public void setSummaryCustomListener(OnLayoutListener listener){
        mOnLayoutListener = listener;
    }



    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }



    /**
     * 设置右侧图标显示隐藏
     */
    public void setRightDrawableVisible(int visiblity) {
        // Has an effect only when a right drawable was configured; otherwise the icon stays GONE.
        if (mRightDrawableId>0) {
            mRightImageView.setVisibility(visiblity);
        }
    }
}
