/*
 * Feeds a four-column grid with one cell per picked image path plus a trailing camera cell. The
 * path list is the caller's own object from setData, so the caller edits it and then calls
 * notifyDataSetChanged. A touch on a photo's delete icon goes to ClickCallBack with the photo's
 * position stored in the icon's tag. Photos load through Glide with a listener that only logs.
 */
package com.pelnevo.common.module.base.widget.PhotoPickerView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelnevo.common.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerAdapter extends BaseAdapter implements View.OnTouchListener {

    private static final String TAG = "PhotoPickerAdapter";
    private ClickCallBack mClickCallback;
    private ArrayList<String> mExcetionPicEntities = new ArrayList<String>();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private int mItemLayoutId;
    private int mCameraDrawableId;
    // 每个格子的边长
    private int mWidth;

    public PhotoPickerAdapter(Context context, ClickCallBack clickCallBack) {
        super();
        this.mContext = context;
        this.mClickCallback = clickCallBack;
        this.layoutInflater = LayoutInflater.from(mContext);

        int horizontalSpacing = mContext.getResources().getDimensionPixelOffset(R.dimen.photopicker_gridview_horizontal_spacing);
        int marginLeft = (2 * mContext.getResources().getDimensionPixelOffset(R.dimen.photopicker_gridview_marginLeft));
        // Four columns have three gaps between them. Example: screen 1080 px, margin 16 px per
        // side (32 total) and 8 px spacing (24 total) give (1080 - 32 - 24) / 4 = 256 px per cell.
        mWidth = (screenWidth(mContext) - marginLeft - 3 * horizontalSpacing) / 4;
    }

    /**
     * One flag shared by every delete icon. ACTION_DOWN arms it and the first callback clears it,
     * so one gesture deletes at most one photo.
     */
    boolean isDelete = false;

    /**
     * The first MOVE or UP after a DOWN fires the callback, so even a slight drag deletes. CANCEL
     * leaves the flag armed. Returning true consumes every event on the icon, so the icon's own
     * touch handling does not run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isDelete = true;
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        case MotionEvent.ACTION_MOVE:
            if (isDelete) {
                mClickCallback.onClick(view);
                isDelete = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isDelete) {
                mClickCallback.onClick(view);
                isDelete = false;
            }
            break;
        }
        return true;
    }

    public interface ClickCallBack {
        public void onClick(View view);
    }

    /**
     * Keeps the passed list itself, so later edits by the caller appear after
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<String> data) {
        this.mExcetionPicEntities = data;
    }

    @Override
    public int getCount() {
        // The extra cell is the camera cell. An empty list still yields one cell, at position 0.
        return mExcetionPicEntities.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A custom layout, when set, replaces item_photo_picker for every cell.
        int layoutId = R.layout.item_photo_picker;
        if (mItemLayoutId > 0) {
            layoutId = mItemLayoutId;
        }
        // A new view is inflated on every call and convertView is not reused, so each cell starts
        // from the layout's defaults.
        convertView = layoutInflater.inflate(layoutId, null);
        ViewHolder holder = new ViewHolder();
        convertView.setTag(holder);

        // Cells are square, mWidth on each side.
        convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
        holder.mPhotoView = (ImageView) convertView.findViewById(R.id.iv_photo);
        holder.mDeleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
        // The position equal to the list size is the camera cell. With 3 paths, positions 0 to 2
        // show photos and 3 shows the camera.
        if (position == mExcetionPicEntities.size()) {
            holder.mDeleteView.setVisibility(View.GONE);
            if (mCameraDrawableId > 0) {
                holder.mPhotoView.setImageResource(mCameraDrawableId);
            } else {
                holder.mPhotoView.setImageResource(R.drawable.icon_camer);
            }

        } else {
            holder.mPhotoView.setVisibility(View.VISIBLE);
            holder.mDeleteView.setVisibility(View.VISIBLE);
            // The delete callback reads this tag to know which path to remove.
            holder.mDeleteView.setTag(position);
            String imgPath = mExcetionPicEntities.get(position);
            Glide.with(mContext).load(Uri.fromFile(new File(imgPath))).listener(mRequestListener).centerCrop().into(holder.mPhotoView);
        }
        
        // The camera cell's hidden delete icon also gets the listener, but it has no position tag.
        holder.mDeleteView.setOnTouchListener(this);
        return convertView;
    }

    class ViewHolder {
        ImageView mPhotoView;
        ImageView mDeleteView;
    }

    public void setItemLayout(int resId) {
        mItemLayoutId = resId;
    }

    public void setCameraDrawable(int resId) {
        mCameraDrawableId = resId;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dp2px(float dps, Context context) {
        return (int) (dps * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses Display.getSize above API 12 and the older getWidth below it. The result is the full
     * display width in pixels.
     */
    @SuppressLint("NewApi")
    public static int screenWidth(Context context) {
        int width = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point outSize = new Point();
            display.getSize(outSize);
            width = outSize.x;
        } else {
            width = display.getWidth();
        }
        return width;
    }
    
    /**
     * Both callbacks return false so Glide still sets the image or handles the error as usual.
     */
    RequestListener mRequestListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            Log.d(TAG, "onException: " + e.toString() + "  model:" + model + " isFirstResource: " + isFirstResource);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            Log.e(TAG, "model:" + model + " isFirstResource: " + isFirstResource);
            return false;
        }
    };
}
