/*
 * Helpers on the activity window: one guesses from the visible frame whether the soft keyboard is
 * up, and one colours the status bar.
 */
package com.pelnevo.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕相关工具
 */
public class ScreenUtils {

    /**
     * 软键盘是否正在显示：窗口可见区域比整个窗口矮了四分之一以上时认为键盘弹出
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int windowHeight = decorView.getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Example: a decor view 2000 px high whose visible bottom is at 1200 gives 800 > 500, so
        // the keyboard counts as shown; a bottom at 1900 gives 100 and does not.
        return windowHeight - rect.bottom > windowHeight / 4;
    }

    /**
     * 设置状态栏颜色（5.0 及以上有效）
     */
    public static void setWindowStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The status bar colour is drawn only with the translucent flag cleared and system bar
            // backgrounds enabled.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
