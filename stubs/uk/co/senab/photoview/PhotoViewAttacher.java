// Stand-in for uk.co.senab.photoview.PhotoViewAttacher (PhotoView library 1.3): here only the tap
// listener interface that PhotoView.setOnPhotoTapListener takes.
package uk.co.senab.photoview;

import android.view.View;

public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface OnPhotoTapListener {

        /**
         * A tap on the photo; x and y are the tap's place across the photo, from 0 to 1.
         */
        void onPhotoTap(View view, float x, float y);

        /**
         * A tap on the view outside the photo.
         */
        void onOutsidePhotoTap();
    }
}
