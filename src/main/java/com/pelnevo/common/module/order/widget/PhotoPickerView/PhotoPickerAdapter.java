/*
 * Feeds a four-column photo grid: one square tile per stored file path plus a trailing camera tile
 * used to add more. Each photo tile loads its file through Glide and carries a delete icon whose
 * tag is the photo's position. The adapter listens to touches on that icon and passes the icon
 * view to the ClickCallBack, which removes the photo. The list given to setData is held by
 * reference, so the owner edits it and then calls notifyDataSetChanged.
 */
package com.pelnevo.common.module.order.widget.PhotoPickerView;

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
    private static final String TAG = PhotoPickerAdapter.class.getSimpleName();
    /**
     * Paths of the picked images in display order; the tile at index size() is the camera tile,
     * not a photo.
     */
    private ArrayList<String> mExcetionPicEntities = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;
    private int mWidth;

    /**
     * Set on ACTION_DOWN and cleared once the callback fires, so one press gives at most one
     * delete.
     */
    boolean isDelete = false;
    private ClickCallBack mClickCallback;

    public interface ClickCallBack {
        public void onClick(View v);
    }

    public PhotoPickerAdapter(Context context, ClickCallBack mClickCallback) {
        mContext = context;
        this.mClickCallback = mClickCallback;
        layoutInflater = LayoutInflater.from(context);
        int spacing = context.getResources().getDimensionPixelOffset(R.dimen.photopicker_gridview_horizontal_spacing);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.photopicker_gridview_marginLeft);
        margin = margin * 2;
        // Tile side in pixels is the screen width minus both side margins and three gaps, split
        // four ways; e.g. 1080 px wide, 20 px margins and 10 px spacing give (1080 - 40 - 30) / 4
        // = 252.
        mWidth = (screenWidth(context) - (margin) - 3 * spacing) / 4;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDelete = true;
                break;
            case MotionEvent.ACTION_UP:
                // The delete fires on the first ACTION_UP or ACTION_MOVE after a down, whichever
                // comes first; returning true consumes the events so the grid's item click does
                // not also run for the icon.
                if (isDelete) {
                    mClickCallback.onClick(v);
                    isDelete = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDelete) {
                    mClickCallback.onClick(v);
                    isDelete = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return true;
    }

    public void setData(ArrayList<String> entities) {
        mExcetionPicEntities = entities;
    }

    @Override
    public int getCount() {
        // One more than the number of photos, for the camera tile at the end; an empty list still
        // shows that one tile.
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
        // A fresh view is inflated for every position, ignoring convertView, so each tile gets its
        // own holder, size and current tag.
        convertView = layoutInflater.inflate(R.layout.item_photo_picker, null);
        ViewHolder viewHolder = new ViewHolder();
        convertView.setTag(viewHolder);
        convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
        viewHolder.mImageView = (ImageView) convertView
                .findViewById(R.id.item_image_iv);
        viewHolder.mIvIcon = (ImageView) convertView
                .findViewById(R.id.iv_icon);

        // The last position is the add tile: it shows the camera icon and hides the delete icon.
        if (position == mExcetionPicEntities.size()) {
            viewHolder.mIvIcon.setVisibility(View.GONE);
            viewHolder.mImageView
                    .setImageResource(R.drawable.icon_camer);
        } else {
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            viewHolder.mIvIcon.setVisibility(View.VISIBLE);
            // This tag is the position the callback reads to know which path to remove.
            viewHolder.mIvIcon.setTag(position);
            String picEntity = mExcetionPicEntities.get(position);
            Glide.with(mContext).load(Uri.fromFile(new File(picEntity))).listener(mRequestListener).centerCrop().into(viewHolder.mImageView);
        }
        viewHolder.mIvIcon.setOnTouchListener(this);
        return convertView;
    }

    /**
     * Logs load failures and successes; returning false lets Glide go on with its normal handling
     * of the result.
     */
    RequestListener mRequestListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            Log.d(TAG, "onException: "+e.toString() + "  model:" +model + " isFirstResource: " + isFirstResource);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            Log.e(TAG, "model:" +model + " isFirstResource: " + isFirstResource);
            return false;
        }
    };

    class ViewHolder {
        ImageView mImageView;
        ImageView mIvIcon;
    }

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     *
     * @param dpValue       尺寸大小dp值
     * @param context       上下文
     * @return 返回转换后的px值
     */
    public static int dp2px(float dpValue,Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 16 dp at
        // density 2.75 gives 44.5 and so 44.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    @SuppressLint("NewApi")
    public static int screenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = 0;
        // Display.getSize is used above HONEYCOMB_MR1; older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // deprecated
        }
        return width;
    }
}
