/*
 * Turns an image file into a Base64 JPEG string, lowering the quality until the output fits
 * MAX_SIZE.
 */
package com.pelnevo.common.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class ImageUtil {

    /**压缩后图片大小的上限（字节）*/
    private static final int MAX_SIZE = 200 * 1024;

    /**
     * 读取图片文件（按拍摄方向转正并缩小到 720 左右），压缩成不超过 200K 的 JPEG 后转成 Base64 字符串
     *
     * @throws IOException 文件不存在或无法解码时
     */
    public static String compressImageBase64(String filePath) throws IOException {
        Bitmap bitmap = Utility.handlePicFile(filePath);
        if (bitmap == null) {
            throw new FileNotFoundException("cannot decode image: " + filePath);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 质量逐步降低，直到小于上限或质量已降到 10
        while (baos.size() > MAX_SIZE && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        baos.close();
        // NO_WRAP keeps the Base64 output on one line with no newline characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
