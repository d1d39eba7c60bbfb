/*
 * Shows a row of tappable star images on a LinearLayout, using the default horizontal orientation.
 * The star count comes from mCount and the star size from mScarHeight. addChildView rebuilds all
 * stars gray. A tap on star i stores i+1 in mSelectNum and calls doSelect, which paints the first
 * mSelectNum stars yellow and the rest gray. setSelectNum does the same from code after a 300 ms
 * delay, and getSelectNum reports the last value stored by either path.
 */
package com.pelnevo.common.module.marking.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnevo.common.R;
import com.pelnevo.common.utils.DensityUtils;

public class StarView extends LinearLayout {
    private Context mContext;
    private int mCount;
    private int mSelectNum;
    private int mScarHeight;

    public StarView(Context context) {
        super(context);
        init(context, null);
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        mContext = context;

        // Built from code there are no attributes, so only the size is set: mCount stays 0 and no
        // stars exist until setSize is called.
        if(attrs == null){
            mScarHeight = DensityUtils.dp2px(mContext, 16);
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        if(typedArray != null){
            // XML defaults are 5 stars of 16dp each.
            mCount = typedArray.getInteger(R.styleable.StarView_sv_count, 5);
            mScarHeight = typedArray.getDimensionPixelOffset(R.styleable.StarView_sv_size, DensityUtils.dp2px(mContext, 16));

            typedArray.recycle();
        }

        addChildView();
    }

    private void addChildView(){
        removeAllViews();

        for(int i = 0; i < mCount; i++){
        	final int imageIndex = i;
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageResource(R.drawable.star_gray);
            int padding = DensityUtils.dp2px(mContext, 2);
            img.setPadding(padding, padding, padding, padding);
            
            // Each star is a square of mScarHeight pixels, with the 2dp padding inside it.
            LayoutParams lp = new LayoutParams(mScarHeight, mScarHeight);

            addView(img, lp);
            
            img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The index is zero-based, so tapping the third star stores 3.
					mSelectNum = imageIndex + 1;
					doSelect(mSelectNum);
				}
			});
        }
    }
    
    private void doSelect(int selectNum){
        for(int i = 0; i < mCount; i++){
            ImageView img = (ImageView) getChildAt(i);
            // Stops early if there are fewer children than mCount.
            if(img == null){
                return;
            }
            // For selectNum 3 with 5 stars, indices 0–2 turn yellow and 3–4 gray; 0 leaves all
            // gray.
            if(i <= selectNum - 1 ){
                img.setImageResource(R.drawable.star_yellow);
            } else {
                img.setImageResource(R.drawable.star_gray);
            }
        }
    }

    public void setSize(int size){
        // The rebuilt stars are all gray, but mSelectNum keeps its old value until the next tap or
        // setSelectNum.
        mCount = size;
        addChildView();
    }

    public void setSelectNum(int selectNum) {
        // The range check uses the current mCount, so setSize must run before this call. Values
        // outside 0..mCount are ignored.
        if(selectNum < 0 || selectNum > mCount){
            return;
        }

        this.mSelectNum = selectNum;
        
        // The Handler binds to the calling thread's Looper, so this call must come from a thread
        // that has one. The runnable reads mSelectNum when it fires, so a tap made within the 300
        // ms wins.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doSelect(mSelectNum);
			}
		}, 300);
    }

    public int getSelectNum(){
        return mSelectNum;
    }
}
