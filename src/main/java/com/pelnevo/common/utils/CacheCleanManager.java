/*
 * Measures and clears the app's internal cache directory, and also its external cache directory,
 * but only while external storage is mounted. getFolderSize sums sizes recursively and
 * getFormatSize turns the total into text. Clearing deletes every entry recursively but leaves the
 * two directories themselves.
 */
package com.pelnevo.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理：应用内部缓存目录和外部缓存目录（SD 卡已挂载时）
 */
public class CacheCleanManager {

    /**
     * 缓存总大小，如 "0K"、"12.35KB"、"3.20MB"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize counts null as size 0.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除全部缓存（缓存目录本身保留）
     */
    public static void clearAllCache(Context context) {
        deleteDirContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContent(context.getExternalCacheDir());
        }
    }

    private static void deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // A subdirectory's children are deleted first because File.delete fails on a non-empty
        // directory; failed deletes are not reported.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDirContent(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小：不足 1K 显示 "0K"，其余保留两位小数
     */
    private static String getFormatSize(double size) {
        // E.g. 500 bytes gives "0K", 1536 bytes is 1.5 KB shown as "1.50KB", and 3355443 bytes is
        // about 3.2 MB shown as "3.20MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString lets BigDecimal round the printed decimal value half
            // up to two places.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
