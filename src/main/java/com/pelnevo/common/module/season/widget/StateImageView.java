/*
 * Shows one of several drawables, chosen by a string key. initView reads three XML attributes: an
 * array of drawable ids, a string array of keys, and a starting key. It fills the two parallel
 * arrays and then applies the starting key. setKey swaps the image by finding the key's index and
 * showing the drawable at that index.
 */
package com.pelnevo.common.module.season.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelnevo.common.R;

public class StateImageView extends AppCompatImageView {
    private String mCurrentKey;
    private String[]keyValues;
    private int[] imageIds;

    public StateImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public StateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public StateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes that are not set give -1, which the > 0 checks below treat as absent. Each
        // TypedArray is recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.StateImageView);
        int imageIdsId = typedArray.getResourceId(R.styleable.StateImageView_siv_imageIds, -1);
        int keysId=typedArray.getResourceId(R.styleable.StateImageView_siv_keys, -1);

        mCurrentKey=typedArray.getString(R.styleable.StateImageView_siv_key);
        typedArray.recycle();

        if (imageIdsId > 0) {
            TypedArray typedArray2 = context.getResources().obtainTypedArray(imageIdsId);
            imageIds = new int[typedArray2.length()];
            for (int i = 0; i < imageIds.length; i++) {
                imageIds[i] = typedArray2.getResourceId(i, 0);
            }
            typedArray2.recycle();
        }
        if (keysId > 0) {
            keyValues=context.getResources().getStringArray(keysId);
        }
        setKey(mCurrentKey);
    }

    public void setKey(String key) {
        // Does nothing while either array is missing or when the key is null or empty, so the
        // current image stays.
        if (TextUtils.isEmpty(key) ||imageIds==null|| keyValues==null ){
            return;
        }
        // Keys and images pair by index up to the shorter array. With keys {A, B} and three
        // images, setKey("b") shows the second image, and the third can never be chosen. A key
        // with no match leaves both the image and mCurrentKey unchanged.
        int minLength=Math.min(imageIds.length,keyValues.length);
        for (int i=0;i<minLength;i++){
            if (key.equalsIgnoreCase(keyValues[i])){
                mCurrentKey=key;
                setImageResource(imageIds[i]);
                break;
            }
        }
    }
}
