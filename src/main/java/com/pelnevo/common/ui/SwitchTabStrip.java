/*
 * Shows two buttons inflated from a layout as a two-way switch, left index 0 and right index 1,
 * and reports the chosen side to an OnSelectListener. init reads the texts and tab height from
 * styled attributes, and onFinishInflate applies that height to the buttons. Every selection,
 * whether a tap or a call to select, runs through onClick. onClick restyles both buttons, stores
 * mSelectIndex and calls the listener. init selects the left button before any listener can be
 * set, so that first selection reaches no listener.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelnevo.common.R;

/**
 * 开关类型的TabStrip
 */

public class SwitchTabStrip extends LinearLayout implements View.OnClickListener{
    private Button mLeftButton;
    private Button mRightButton;

    /** 左右按钮的高度 */
    private int mTabHeight;
    /** 左边按钮文案 */
    private String mLeftText;
    /** 右边按钮文案 */
    private String mRightText;

    private Context mContext;

    /** 记录选中的位置 */
    private int mSelectIndex = -1;

    private OnSelectListener mOnSelectListener;

    /**
     * The one-argument constructor runs init without attributes, so both buttons are inflated and
     * the default texts and height apply.
     */
    public SwitchTabStrip(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchTabStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwitchTabStrip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchTabStrip);
        if (array != null) {
            mLeftText = array.getString(R.styleable.SwitchTabStrip_sts_left_text);
            mRightText = array.getString(R.styleable.SwitchTabStrip_sts_right_text);

            // The height falls back to the switchTabStrip_height_default dimension, and
            // getDimensionPixelOffset truncates, so 40.7px becomes 40.
            mTabHeight = array.getDimensionPixelOffset(R.styleable.SwitchTabStrip_sts_height, getResources().getDimensionPixelOffset(R.dimen.switchTabStrip_height_default));

            array.recycle();
        }

        // Passing attachToRoot true adds the layout's children to this LinearLayout and returns
        // this view, so initView searches inside the strip itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_switch_tabstrip, this, true);

        initView(view);

        // Must come after initView, because select clicks mLeftButton, which is null until
        // initView runs.
        select(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int height = getHeight();

        LayoutParams leftParams = (LayoutParams) mLeftButton.getLayoutParams();
        LayoutParams rightParams = (LayoutParams) mRightButton.getLayoutParams();

        // onFinishInflate runs only after inflation from XML, so a strip built in code keeps the
        // button heights given in the layout file.
        leftParams.height = mTabHeight;
        rightParams.height = mTabHeight;

        mLeftButton.setLayoutParams(leftParams);
        mRightButton.setLayoutParams(rightParams);
    }

    private void initView(View child) {
        mLeftButton = (Button) child.findViewById(R.id.btn_left);
        mRightButton = (Button) child.findViewById(R.id.btn_right);

        mLeftButton.setText(mLeftText);
        mRightButton.setText(mRightText);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    /**
     * 外部接口，选中某个位置,0为左边，1为右边
     */
    public void select(int index) {
        // Out-of-range indices are ignored. Choosing the side that is already selected still
        // restyles and fires the listener again, because onClick does not compare against
        // mSelectIndex.
        if (index < 0 || index > 1) return;

        if (index == 0)    mLeftButton.callOnClick();
        else if (index == 1)    mRightButton.callOnClick();
    }

    @Override
    public void onClick(View v) {
        // Compares ids rather than view objects. Any view other than the left button is handled as
        // the right one, which works because only the two buttons register this listener.
        if (v.getId() == mLeftButton.getId()) {
            mSelectIndex = 0;

            mLeftButton.setBackgroundResource(R.drawable.round_check_botton_green);
            // The selected side gets the rounded green background and opaque white text, and the
            // other side gets a fully transparent background and green text.
            mLeftButton.setTextColor(0xffffffff);

            mRightButton.setBackgroundColor(0x00000000);
            mRightButton.setTextColor(getResources().getColor(R.color.color_green));
        }

        else {
            mSelectIndex = 1;

            mRightButton.setBackgroundResource(R.drawable.round_check_botton_green);
            mRightButton.setTextColor(0xffffffff);

            mLeftButton.setBackgroundColor(0x00000000);
            mLeftButton.setTextColor(getResources().getColor(R.color.color_green));
        }

        // Runs after the restyling, so the listener sees both buttons already updated.
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(mSelectIndex);
        }
    }


    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        /**
         * 0表示左边，1标识右边
         */
        public void onSelect(int index);
    }
}
