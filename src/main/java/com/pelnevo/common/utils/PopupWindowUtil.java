/*
 * A PopupWindow that remembers whether it was built with MATCH_PARENT height and, on Android 7.0
 * and later, resizes itself before each showAsDropDown(View) to the space below the anchor.
 */
package com.pelnevo.common.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹窗：Android 7.0 起高度为 MATCH_PARENT 的 PopupWindow 用 showAsDropDown 显示时会盖住整个屏幕，
 * 这里把高度改为锚点下方剩余的高度，让弹窗在各版本上都从锚点下方开始
 */
public class PopupWindowUtil extends PopupWindow {

    /**创建时高度是否为 MATCH_PARENT*/
    private boolean mMatchParentHeight;

    public PopupWindowUtil(View contentView, int width, int height) {
        super(contentView, width, height);
        mMatchParentHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public PopupWindowUtil(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        mMatchParentHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (mMatchParentHeight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect anchorRect = new Rect();
            anchor.getGlobalVisibleRect(anchorRect);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            // E.g. a 1920px-high screen with the anchor's visible bottom at 300px gives a 1620px
            // popup; setHeight does not clear the flag, so every later show recomputes the height.
            setHeight(screenHeight - anchorRect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
