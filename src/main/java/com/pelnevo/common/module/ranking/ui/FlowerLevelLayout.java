/*
 * A horizontal row of level icons: setLevel takes a level as an int or as text, and addChildImages
 * rebuilds the row from FlowerLevelSpec with one bird per 16 levels, one egg_bird per remaining 4
 * and one egg per remaining level. Each rebuild clears the previous icons first, so the row shows
 * the last level that was parsed.
 */
package com.pelnevo.common.module.ranking.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnevo.common.R;
import com.pelnevo.common.module.ranking.bean.FlowerLevelSpec;
import com.pelnevo.common.utils.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 等级控件
 **/
public class FlowerLevelLayout extends LinearLayout {
    private Context mContext;
    private int mLevel;

    public FlowerLevelLayout(Context context) {
        super(context);
        init(context);
    }

    public FlowerLevelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlowerLevelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setLevel(String levelStr) {
        // Empty or null text returns early and leaves the current icons in place.
        if (TextUtils.isEmpty(levelStr))
            return;
        // Every non-digit is removed, so "LV12" and "A1B2" both become "12"; text with no digits,
        // or with too many digits for an int, fails to parse and falls back to level 0, which
        // clears the row.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(levelStr);
        try {
            String level = matcher.replaceAll("").trim();
            mLevel = Integer.parseInt(level);
        } catch (Exception e) {
            mLevel = 0;
            e.printStackTrace();
        }
        addChildImages();
    }

    public void setLevel(int level) {
        mLevel = level;
        if (level <= 0) {
            mLevel = 0;
        }
        addChildImages();
    }

    private void addChildImages() {
        removeAllViews();
        FlowerLevelSpec spec = new FlowerLevelSpec(mLevel);
        int count1 = spec.getCount1();
        int count2 = spec.getCount2();
        int count3 = spec.getCount3();
        for (int i = 0; i < count1; i++) {
            addImageView(this, R.drawable.ic_level_bird);
        }
        for (int i = 0; i < count2; i++) {
            addImageView(this, R.drawable.ic_level_egg_bird);
        }
        for (int i = 0; i < count3; i++) {
            addImageView(this, R.drawable.ic_level_egg);
        }
    }

    private void addImageView(LinearLayout parent, int resouse) {
        ImageView image = new ImageView(mContext);
        image.setImageResource(resouse);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        // Before the first layout pass getHeight() is 0, so icons fall back to 20dp; after that
        // they match this view's height, and adjustViewBounds keeps their width in proportion.
        int height = getHeight() == 0 ? DensityUtils.dp2px(mContext, 20) : getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        params.rightMargin = params.leftMargin = DensityUtils.dp2px(mContext, 2);
        parent.addView(image, params);
    }
}
