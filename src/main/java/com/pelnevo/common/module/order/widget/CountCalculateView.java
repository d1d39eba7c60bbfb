/*
 * A counter widget: it inflates a layout with an add button, a delete button and a count label,
 * keeps count between 0 and maxCount on clicks, and enables each button only while it can still
 * move the count. setCount redraws without notifying, while each click redraws and reports to the
 * OnChangedListener. setMaxCount does not redraw, so call it before setCount for the add button
 * state to match.
 */
package com.pelnevo.common.module.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevo.common.R;

/**
 * 计数器控件
 */
public class CountCalculateView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageButton mAddBtn;
    private ImageButton mDeleteBtn;
    private TextView mCountView;

    private OnChangedListener mListener;

    /**
     * Current value; it starts at 0 and is clamped only on clicks, so setCount can store any
     * number.
     */
    private int count;
    /**
     * Upper bound for clicks; it is 0 until setMaxCount runs, so add never increments before then.
     */
    private int maxCount;

    public CountCalculateView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CountCalculateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CountCalculateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with a null root, so the layout params of the XML root are ignored and addView
        // gives the view this LinearLayout's defaults.
        View root = LayoutInflater.from(mContext).inflate(R.layout.order_layout_count_calculate, null);
        addView(root);

        mAddBtn = (ImageButton) root.findViewById(R.id.btn_add);
        mDeleteBtn = (ImageButton) root.findViewById(R.id.btn_delete);
        mCountView = (TextView) root.findViewById(R.id.txt_count);

        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
    }

    public interface OnChangedListener {
        void onChanged(int count);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.mListener = listener;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setCount(int count) {
        this.count = count;
        updateView(false);
    }

    public int getCount() {
        return count;
    }

    private void updateView(boolean isNotify) {
        mCountView.setText(count + "");
        // Only an exact match disables add; for a count set above maxCount, add stays enabled but
        // clicks leave the count unchanged.
        if (count == maxCount) {
            mAddBtn.setEnabled(false);
        } else {
            mAddBtn.setEnabled(true);
        }

        if (count == 0) {
            mDeleteBtn.setEnabled(false);
        } else {
            mDeleteBtn.setEnabled(true);
        }

        if ((null != mListener) && (isNotify)) {
            mListener.onChanged(count);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            // With maxCount 5 and count 5 there is no increment, yet updateView(true) still calls
            // the listener with 5.
            if (count < maxCount) {
                count += 1;
            }
            updateView(true);
        } else if (id == R.id.btn_delete) {
            if (count > 0) {
                count -= 1;
            }
            updateView(true);
        }
    }
}
