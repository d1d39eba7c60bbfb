/*
 * Shows a caller-supplied view in a full-width popup at the bottom of the activity window and dims
 * that window to half opacity until the popup closes. The context must be an Activity, since the
 * window and its decor view are taken by casting it.
 */
package com.pelnevo.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的窗口，内容由调用方给出；弹出时背景变暗，点外面或返回键关闭。
 */
public class BottomPopupOption {

    private Context mContext;
    private PopupWindow mPopupWindow;

    public BottomPopupOption(Context context) {
        mContext = context;
    }

    /**
     * 显示内容 contentView，关闭时（无论何种方式）回调 onDismissListener
     */
    public void showPopView(View contentView, final PopupWindow.OnDismissListener onDismissListener) {
        // Each call creates a new popup and replaces the reference, so dismiss reaches only the
        // latest one; the last argument makes it focusable.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置了背景，点外面和返回键才能关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity before the caller's listener runs, whichever way the popup
                // closed.
                setWindowAlpha(1f);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        setWindowAlpha(0.5f);
        View parent = ((Activity) mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        // No-op when nothing was shown or it is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
