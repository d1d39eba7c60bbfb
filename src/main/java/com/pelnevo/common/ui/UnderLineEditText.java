/*
 * An AppCompatEditText that draws its own line along the bottom edge in one of two colors, chosen
 * by whether the trimmed text is empty. init reads the colors, line thickness and an initial
 * selected flag from attributes. It then removes the background and installs a text watcher that
 * calls setSelect. setSelect records the flag, redraws and notifies the listener, but only when
 * the flag changes. onDraw picks the line color through getCurrentColor.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.pelnevo.common.R;
import com.pelnevo.common.utils.DensityUtils;

/**
 * 直接继承EditText，并且添加下划线
 */

public class UnderLineEditText extends AppCompatEditText  {
    /** 画下划线 */
    private Paint mLinePaint;
    /** 线的高度 */
    private int mUnderlineHeight;
    /** 默认颜色 */
    private int mDefaultColor;
    /** 选中后的颜色 */
    private int mSelectColor;
    /** 是否被选中 */
    private boolean mIsSelected;
    /** 回调状态改变 */
    private OnSelectChangedListener mListener;
    /** 下划线对象 */
    private View mUnderLineView;

    public interface OnSelectChangedListener {
        public void onSelectd(boolean isSelected);
    }

    public UnderLineEditText(Context context) {
        super(context);

        init(context, null);
    }

    public UnderLineEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public UnderLineEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes (built from code alone) the defaults below apply.
        TypedArray lineArray = context.obtainStyledAttributes(attrs, R.styleable.UnderLineInfo);
        // Two styleables are read from the same attrs: UnderLineInfo for the line colors and
        // thickness, and SelectState for the starting selected state.
        TypedArray selectArray = context.obtainStyledAttributes(attrs, R.styleable.SelectState);

        mDefaultColor = lineArray.getColor(R.styleable.UnderLineInfo_defaultColor, getResources().getColor(R.color.underline_default));
        mSelectColor = lineArray.getColor(R.styleable.UnderLineInfo_selectColor, getResources().getColor(R.color.underline_selected));

        // The default thickness is 1 dp through DensityUtils.dp2px. The float from getDimension is
        // truncated, so 2.6px becomes a 2px stroke.
        mUnderlineHeight = (int) lineArray.getDimension(R.styleable.UnderLineInfo_underlineHeight, DensityUtils.dp2px(context, 1));

        mIsSelected = selectArray.getBoolean(R.styleable.SelectState_isSelected, false);

        lineArray.recycle();
        selectArray.recycle();

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The starting color already reflects the isSelected attribute, and no listener call is
        // made for that initial state.
        mLinePaint.setColor(getCurrentColor());
        mLinePaint.setStrokeWidth(mUnderlineHeight);
        mLinePaint.setAntiAlias(true);

        setBackground(null);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's current text rather than s. Whitespace-only text such as "  "
                // trims to empty and counts as unselected.
                if (TextUtils.isEmpty(UnderLineEditText.this.getText().toString().trim())) {
                    setSelect(false);
                }

                else {
                    setSelect(true);
                }
            }
        });

        setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        // The color is refreshed on every draw, so setSelect only needs to invalidate.
        mLinePaint.setColor(getCurrentColor());

        // The stroke is centred on y = height, the bottom edge, and spans from the left padding to
        // the right padding.
        canvas.drawLine(getPaddingLeft(), height, width - getPaddingRight(), height, mLinePaint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setSelect(boolean selected) {
        // Repeated calls with the same value do nothing. While typing, the listener therefore
        // fires only when the text goes from empty to non-empty or back, for example once on the
        // first character and not on the second.
        if (mIsSelected != selected) {
            mIsSelected = selected;
            invalidate();

            if (mListener != null) {
                mListener.onSelectd(selected);
            }
        }
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    private int getCurrentColor() {
        if (mIsSelected) {
            return mSelectColor;
        }

        else {
            return mDefaultColor;
        }
    }

    public void setOnSelectChanged(OnSelectChangedListener listener) {
        mListener = listener;
    }
}
