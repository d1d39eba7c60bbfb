/*
 * Shows local image paths as square thumbnails 80 dp on a side. Each getView call decodes its file
 * on the calling thread through decodeSampled, which picks a power-of-two sample size so that the
 * decoded bitmap is not much larger than the cell.
 */
package com.prironor.photopicker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 显示已选图片（本地路径）的缩略图格子。
 */
public class GetPhotoResultAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so changes made by the caller show after notifyDataSetChanged; null
     * counts as an empty list.
     */
    private List<String> mPaths;

    public GetPhotoResultAdapter(Context context, List<String> paths) {
        mContext = context;
        mPaths = paths;
    }

    @Override
    public int getCount() {
        return mPaths == null ? 0 : mPaths.size();
    }

    @Override
    public String getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Converts 80 dp to pixels, for example 160 px at density 2.0.
            int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        } else {
            imageView = (ImageView) convertView;
        }
        int reqSize = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        imageView.setImageBitmap(decodeSampled(getItem(position), reqSize));
        return imageView;
    }

    private static Bitmap decodeSampled(String path, int reqSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the dimensions and decodes no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at least reqSize. For
        // a 4000x3000 photo and reqSize 160 this gives 16, a 250x187 bitmap, because 32 would make
        // the width 125.
        while (opts.outWidth / (sample * 2) >= reqSize && opts.outHeight / (sample * 2) >= reqSize) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
