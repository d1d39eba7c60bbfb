/*
 * Image view that shows one of two drawable resources depending on its own selection flag, then
 * draws a word over the image. Layout attributes from two styleables set the starting flag and
 * both drawables, and setSelected later flips the flag and reloads the matching drawable. The flag
 * is kept in mIsSelected instead of the base view's selected state, and isSelected reports it.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.widget.WordImageView;

public class SelectImageView extends AppCompatImageView {
    /**
     * Current selection, which decides which of the two resource ids setSelectImage shows.
     */
    private boolean mIsSelected;
    private int mSelectedDrawable;
    private int mDefaultDrawable;

    public SelectImageView(Context context) {
        super(context);
    }

    public SelectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes the view stays non-clickable and no image is set here.
        if(attrs == null){
            return;
        }
        setClickable(true);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SelectImageView);
        TypedArray stateAttributes = context.obtainStyledAttributes(attrs, R.styleable.SelectState);
        mIsSelected = stateAttributes.getBoolean(R.styleable.SelectState_isSelected, false);
        // Either id falls back to book_default when the layout omits it, so a view given only
        // isSelected="true" shows book_default in both states.
        mSelectedDrawable = attributes.getResourceId(R.styleable.SelectImageView_selectedDrawable, R.drawable.book_default);
        mDefaultDrawable = attributes.getResourceId(R.styleable.SelectImageView_defaultDrawable, R.drawable.book_default);

        // Runs only after all three values are read, because it uses them to pick the drawable.
        setSelectImage();
        stateAttributes.recycle();
        attributes.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        // Skips reloading the resource when the state is unchanged.
        if (selected != mIsSelected) {
            mIsSelected = selected;
            setSelectImage();
        }
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    private void setSelectImage() {
        if (mIsSelected) {
            setImageResource(mSelectedDrawable);
        } else {
            setImageResource(mDefaultDrawable);
        }
    }

    /**
     * Writes the contentDescription the layout gives (e.g. 男 / 女) on the image.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Called after super.onDraw so the word is painted on top of the image.
        WordImageView.drawWord(this, canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
