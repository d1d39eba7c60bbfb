/*
 * A text view that switches between two looks. When selected it shows a green rounded background
 * with white text, and when not selected a white background with dark text. The state lives in its
 * own flag, which isSelected reports. Only the three-argument constructor applies the green
 * background at creation.
 */
package com.pelnevo.common.module.event.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelnevo.common.R;

public class SelectTextView extends AppCompatTextView {

    private boolean mIsSelected ;

    public SelectTextView(Context context) {
        super(context);
    }

    public SelectTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into mIsSelected, so callers
     * must pass true or false.
     */
    public void select(Boolean selected){
        mIsSelected = selected;

        if(selected){
            setBackgroundResource(R.drawable.shape_green_corners_bg_r45);
            setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            setBackground(new ColorDrawable(Color.WHITE));
            setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * Reports only the flag set by select, so View.setSelected calls neither change nor reflect
     * this value.
     */
    @Override
    public boolean isSelected() {
        return mIsSelected;
    }
}
