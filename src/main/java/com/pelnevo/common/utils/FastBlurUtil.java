/*
 * Downloads an image, shrinks it by an integer ratio and blurs it with repeated box blurs.
 * GetUrlBitmap does the network, decode, scale and blur work on the calling thread. blurImageView
 * runs it on a new thread and posts the result to the ImageView. doBlur copies the pixels into an
 * int array and alternates horizontal and vertical boxBlur passes between two buffers.
 */
package com.pelnevo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片模糊工具：先按比例缩小图片，再做几遍盒式模糊，用作封面背景
 */
public class FastBlurUtil {

    /**缩小后模糊的半径（像素）*/
    private static final int BLUR_RADIUS = 8;
    /**盒式模糊的遍数，三遍后接近高斯模糊的效果*/
    private static final int BLUR_PASSES = 3;
    /**blurImageView 使用的缩小比例*/
    private static final int DEFAULT_SCALE_RATIO = 10;

    /**
     * 下载网络图片，缩小到 1/scaleRatio 后模糊。会访问网络，须在子线程调用；失败时返回 null
     */
    public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            Bitmap origin = BitmapFactory.decodeStream(is);
            is.close();
            if (origin == null) {
                return null;
            }
            // A ratio of 0 or less counts as 1, and the max with 1 keeps each side at least one
            // pixel, e.g. 1000x600 at ratio 10 gives 100x60.
            int ratio = scaleRatio > 0 ? scaleRatio : 1;
            int width = Math.max(1, origin.getWidth() / ratio);
            int height = Math.max(1, origin.getHeight() / ratio);
            Bitmap scaled = Bitmap.createScaledBitmap(origin, width, height, false);
            // createScaledBitmap may return the same instance when the size is unchanged, so the
            // original is recycled only when a new bitmap was made.
            if (scaled != origin) {
                origin.recycle();
            }
            return doBlur(scaled, BLUR_RADIUS);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 给 ImageView 设置模糊后的网络图片：先显示默认图，图片在子线程下载模糊后再换上；失败时保留默认图
     */
    public static void blurImageView(Context context, final String url, final ImageView imageView, int defaultResId) {
        imageView.setImageResource(defaultResId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = GetUrlBitmap(url, DEFAULT_SCALE_RATIO);
                if (bitmap != null) {
                    // post runs the assignment on the UI thread, because the view must not be
                    // touched from the download thread.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 对图片做 BLUR_PASSES 遍横向、纵向的盒式模糊，返回新的可修改图片
     */
    private static Bitmap doBlur(Bitmap source, int radius) {
        // The mutable ARGB_8888 copy lets setPixels write back and matches the 8-bit channel math;
        // the source is recycled, so callers must not use it afterwards.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap != source) {
            source.recycle();
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs pixels into temp by rows and then temp back into pixels by columns, so
        // after every pass the result is in pixels again.
        for (int i = 0; i < BLUR_PASSES; i++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一维盒式模糊：horizontal 为 true 时按行，否则按列；边缘外的像素取边缘像素的值
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // With radius 8 the window is 17 wide; for position 0, k runs from -8 to 0 and is
            // clamped, so the first window holds nine copies of the first pixel plus pixels 1 to
            // 8.
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[index(line, clamp(k, length), w, horizontal)];
                a += (p >>> 24) & 0xff;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int pos = 0; pos < length; pos++) {
                out[index(line, pos, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // The window slides: the pixel at pos - radius leaves and the one at pos + radius
                // + 1 enters, with clamping repeating the edge pixel; each channel sum stays at
                // most 17 * 255 at radius 8.
                int pOut = in[index(line, clamp(pos - radius, length), w, horizontal)];
                int pIn = in[index(line, clamp(pos + radius + 1, length), w, horizontal)];
                a += ((pIn >>> 24) & 0xff) - ((pOut >>> 24) & 0xff);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        // Horizontal lines are rows (line * w + pos); vertical lines are columns, so pos is the
        // row and line is the column.
        return horizontal ? line * w + pos : pos * w + line;
    }
}
