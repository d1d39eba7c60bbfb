/*
 * A LinearLayout that draws a colored line along its bottom edge. The line uses a default or a
 * selected color, depending on whether its first direct EditText child holds non-blank text. init
 * reads the colors, thickness and initial flag from attributes. onFinishInflate attaches a text
 * watcher to that child, and the watcher drives setSelect. onDraw picks the color through
 * getCurrentColor. Paint setup and drawing are enabled only when the layout is built with
 * attributes.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnevo.common.R;
import com.pelnevo.common.utils.DensityUtils;

/**
 * 在外层布局下面添加下划线。包含一个EditText
 */

public class UnderLineLayout extends LinearLayout {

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
    /** 回调接口 */
    private OnSelectChangedListener mListener;

    public interface OnSelectChangedListener {
        public void onSelectd(boolean isSelected);
    }

    public UnderLineLayout(Context context) {
        super(context);

        init(context, null);
    }

    public UnderLineLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public UnderLineLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes nothing below runs: mLinePaint stays null, both colors and the
        // thickness stay 0, and setWillNotDraw(false) is never called.
        if (attrs == null)  return;

        TypedArray lineArray = context.obtainStyledAttributes(attrs, R.styleable.UnderLineInfo);
        TypedArray selectArray = context.obtainStyledAttributes(attrs, R.styleable.SelectState);

        mDefaultColor = lineArray.getColor(R.styleable.UnderLineInfo_defaultColor, getResources().getColor(R.color.underline_default));
        mSelectColor = lineArray.getColor(R.styleable.UnderLineInfo_selectColor, getResources().getColor(R.color.underline_selected));

        mUnderlineHeight = (int) lineArray.getDimension(R.styleable.UnderLineInfo_underlineHeight, DensityUtils.dp2px(context, 1));

        mIsSelected = selectArray.getBoolean(R.styleable.SelectState_isSelected, false);

        lineArray.recycle();
        selectArray.recycle();

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(getCurrentColor());
        mLinePaint.setStrokeWidth(mUnderlineHeight);
        mLinePaint.setAntiAlias(true);

        // ViewGroups skip onDraw by default, and turning this off is what lets the underline be
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so any child that reaches the bottom edge paints over
        // the line.
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        mLinePaint.setColor(getCurrentColor());

        canvas.drawLine(getPaddingLeft(), height, width - getPaddingRight(), height, mLinePaint);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the XML children are added, so the search can find them. A layout with no
        // direct EditText child gets no watcher and keeps its initial state until setSelect is
        // called.
        EditText editText = getEditView();
        if (editText == null)  return;

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs in onTextChanged, not afterTextChanged. Text made only of spaces
                // trims to empty and clears the selection.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    setSelect(false);
                }

                else {
                    setSelect(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setSelect(boolean selected) {
        // Only a real change redraws and notifies, so typing more characters into text that is
        // already non-empty triggers no callback.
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

    private EditText getEditView() {
        // Returns the first EditText in child order, and EditTexts nested inside another child are
        // not found.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                return (EditText) getChildAt(i);
            }
        }

        return null;
    }

    public void setOnSelectChanged(OnSelectChangedListener listener) {
        mListener = listener;
    }
}
