// Stand-in for com.youth.banner.loader.ImageLoader (youth Banner library): the app's way to make a
// banner page's ImageView and load one image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
