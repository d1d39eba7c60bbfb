/*
 * Builds a path for a new camera photo, named from the current time; the file itself is not
 * created.
 */
package com.prironor.photopicker.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照相关工具
 */
public class OtherUtils {

    /**
     * 为拍照创建一个新的图片文件：SD 卡已挂载时放在公共相册目录（DCIM/Camera），否则放在应用缓存目录
     */
    public static File createFile(Context context) {
        File dir;
        // Falls back to the app cache dir when external storage is not mounted or the Camera
        // folder cannot be made.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            if (!dir.exists() && !dir.mkdirs()) {
                dir = context.getCacheDir();
            }
        } else {
            dir = context.getCacheDir();
        }
        // The stamp has one-second resolution, so two calls within the same second return the same
        // path; a fixed locale keeps the format independent of device settings.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return new File(dir, "IMG_" + timeStamp + ".jpg");
    }
}
