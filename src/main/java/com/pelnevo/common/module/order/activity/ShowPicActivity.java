/*
 * Shows one image file, given as a path extra, full screen in a zoomable PhotoView, and closes on
 * any tap on or outside the picture.
 */
package com.pelnevo.common.module.order.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelnevo.common.R;
import com.pelnevo.common.module.base.activity.EventActivity;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPicActivity extends EventActivity {

    /**
     * Intent key for the absolute file path of the image to show.
     */
    public static final String EXTRA_PHOTO_PATH = "photo_path";

    private PhotoView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_show);

        image = (PhotoView) findViewById(R.id.image);
        //设置点击大图退出的监听器
        PhotoViewAttacher.OnPhotoTapListener tapListener = new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onOutsidePhotoTap() {// 点击图片以外区域也退出界面
                ShowPicActivity.this.finish();
            }

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                //点击图片区域关闭当前 activity
                ShowPicActivity.this.finish();
            }
        };

        // Both tap callbacks call finish, so a single tap anywhere closes the page.
        image.setOnPhotoTapListener(tapListener);

        //展示大图并且设置可缩放
        Bitmap bitmap = getPhotoBitmap();
        // A null bitmap from getPhotoBitmap leaves the view without an image rather than closing
        // the page.
        image.setImageBitmap(bitmap);

    }

    /**
     * Returns null for an empty path extra, a missing or zero-length file, or a file BitmapFactory
     * cannot decode; otherwise decodes the full file.
     */
    private Bitmap getPhotoBitmap() {
        String photoPath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        File file = new File(photoPath);
        if (!file.exists() || file.length() == 0) {
            return null;
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            return bitmap != null ? bitmap : null;
        }
    }
}
