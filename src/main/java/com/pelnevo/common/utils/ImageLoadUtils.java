/*
 * Loads an image URL into an ImageView with Glide as a center-cropped bitmap with a placeholder,
 * and skips the load when the context is a finishing or destroyed Activity.
 */
package com.pelnevo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoadUtils {
    public static void load(Context context, ImageView target, String url,
                            int loadingRes) {

        if (!isDestroy(context)) {
            Glide.with(context).load(url).asBitmap()
                    .placeholder(loadingRes).centerCrop().into(target);
        }
    }

    public static boolean isDestroy(Context mContext) {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) mContext;

        // Non-Activity contexts, including null, count as alive; isDestroyed is checked only from
        // API 17, where it exists.
        return activity == null // activity不存在
                || activity.isFinishing() // 正在销毁
                || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed(); // activity已经销毁
    }
}
