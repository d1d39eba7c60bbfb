/*
 * Shows the cached screenshot full screen in a zoomable PhotoView and closes on a tap. It reads
 * the same cache file as QuestionCheckActivity instead of receiving the image through the intent,
 * so it shows whatever bitmap is stored there.
 */
package com.pelnevo.evaluations.activity.booktest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageActivity extends EventActivity {

    private PhotoView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        image = (PhotoView) findViewById(R.id.image);
        // A tap on the photo and a tap outside it both finish the activity, so a single tap
        // anywhere closes the viewer.
        PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                finish();
            }
        };
        image.setOnPhotoTapListener(onPhotoTapListener);
        Bitmap bitmap = getPhotoCache("bitmap");
        image.setImageBitmap(bitmap);
    }

    /**
     * Same lookup as in QuestionCheckActivity: it returns null for a missing, empty or undecodable
     * file and deletes any undecodable file.
     */
    private Bitmap getPhotoCache(String fileName) {
        File imageCacheDir = new File(getCacheDir(), "images/yourpackagename");
        if (!imageCacheDir.isDirectory())
            imageCacheDir.mkdirs();
        File file = new File(imageCacheDir, fileName);
        if (file.exists() && file.length() != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null)
                return bitmap;
            file.delete();
            return null;
        }
        return null;
    }
}
