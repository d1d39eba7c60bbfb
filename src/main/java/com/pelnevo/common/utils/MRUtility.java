/*
 * Shared UI and file helpers that size grid views so fixed-width columns spread evenly across the
 * screen width, forward share credit updates to ShareHandler, and prepare the ad image directory
 * under the app's files.
 */
package com.pelnevo.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.GridView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.chanven.lib.cptr.loadmore.GridViewExpand;
import com.pelnevo.common.R;
import com.pelnevo.common.share.ShareHandler;
import com.pelnevo.common.ui.CustomGridView;

import java.io.File;

/**
 * app公共方法类
 */
public class MRUtility {

    /**
     * 设置 新 控件 默认外边距
     */
    public static void setUpCustomGridView(CustomGridView grid_view) {
        // Zero for both arguments selects the defaults in the two-argument overload.
        setUpCustomGridView(grid_view, 0, 0);
    }

    public static void setUpCustomGridView(CustomGridView grid_view,
                                           int minCollum, int maxCollum) {
        if (grid_view == null)
            return;
        Resources res = grid_view.getContext().getResources();
        // A nonzero minCollum is used directly as the column width in pixels, otherwise dp_110 is
        // used; a zero maxCollum means 3 columns.
        int dimen = minCollum == 0 ? res
                .getDimensionPixelOffset(R.dimen.dp_110) : minCollum;
        int collum = maxCollum == 0 ? 3 : maxCollum;
        int width = res.getDisplayMetrics().widthPixels;
        // Leftover width is shared among collum+1 gaps, plus one; e.g. a 1080 px screen with three
        // 330 px columns gives (1080-990)/4+1 = 23.
        int spacing = ((width - dimen * collum) / (collum + 1)) + 1;
        grid_view.setStretchMode(GridView.STRETCH_SPACING);
        grid_view.setPadding(spacing, 0, spacing, spacing);
        grid_view.setHorizontalSpacing(spacing);
        // Lets items draw into the padding area instead of being cut at the padded edge.
        grid_view.setClipToPadding(false);

    }

    public static void setCustomGridView(GridViewExpand gridYear, int collum) {
        if (gridYear == null)
            return;

        Resources res = gridYear.getContext().getResources();
        int dimen = 0;
        int width = res.getDisplayMetrics().widthPixels;
        int maxCollum = 0;
        // Any positive collum gives 3 columns of dp_120 with the same even spacing; zero or
        // negative gives one full-width column without padding.
        if (collum > 0) {
            maxCollum = 3;
            dimen = res.getDimensionPixelOffset(R.dimen.dp_120);
            int spacing = ((width - dimen * maxCollum) / (maxCollum + 1)) + 1;
            gridYear.setPadding(spacing, 0, spacing, spacing);
        } else {
            maxCollum = 1;
            dimen = width;
            gridYear.setPadding(0, 0, 0, 0);
        }
        gridYear.setStretchMode(GridView.STRETCH_SPACING);
        gridYear.setNumColumns(maxCollum);
        gridYear.setColumnWidth(dimen);

    }

    /**
     * 更新分享积分
     */
    public static void updateShareCredit(OnekeyShare oks, Context activity, String compareUrl) {
        ShareHandler.updateShareCredit(activity, oks, compareUrl);
    }

    public static String getAdImageFolder(Context mContext, String adImageUrl) {
        if (null == mContext || Utility.isEmpty(adImageUrl)) {
            return "";
        }
        // Returns this path with a trailing slash and creates the ad/imageFolder directories when
        // missing; it returns an empty string for a null context or an empty URL.
        String adImagePath = mContext.getApplicationContext().getFilesDir()
                .getAbsolutePath() + "/ad" + "/imageFolder/";
        File folder = new File(adImagePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return adImagePath;
    }

}
