/*
 * A non-scrolling grid that collects image paths picked from the camera or a gallery picker and
 * shows them through PhotoPickerAdapter. init(activity) must run first, because it creates the
 * path list and the adapter that everything else uses. Tapping the last cell asks for as many more
 * images as the limit allows. Tapping a photo opens it in ShowPicActivity, and the adapter's
 * delete icon calls back into onClick. Results arrive only through onActivityResult, which the
 * host activity must forward.
 */
package com.pelnevo.common.module.base.widget.PhotoPickerView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prironor.photopicker.GetPhotoDataActivity;
import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.order.activity.ShowPicActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerGridView extends GridView implements PhotoPickerAdapter.ClickCallBack {

    private Activity mActivity;
    /**
     * The same list object is given to the adapter, so edits here show after notifyDataSetChanged.
     */
    private ArrayList<String> mPhotoPathList;
    private PhotoPickerAdapter mPhotoAdapter;
    // 拍照常量
    public final int PHOTO_CAPTURE = 1;
    // 图库常量
    public final int PHOTO_GALLARY = 2;
    // 当前拍照获得的图片位置
    private String mDefaultPhotoPath;
    // 拍照图片保存目录
    private final String PARENT_PATH = "YueDuYueLe";
    /**
     * Captured photos are stored under root/PARENT_PATH/DIR.
     */
    private final String DIR = "images";

    // 最大图片数量
    private int mMaxPhotoCount = 6;

    private int mCameraDrawableID;

    private int mItemLayoutResourceId;

    public PhotoPickerGridView(Context context) {
        super(context);
    }

    public PhotoPickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPickerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部内容，不在内部滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // it can carry. AT_MOST with that size lets the grid report the height of all its rows
        // instead of scrolling.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    /**
     * Until this runs, the list and adapter are null: the setters below do nothing, and the click
     * and result handlers would fail.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        mPhotoPathList = new ArrayList<String>();
        mPhotoAdapter = new PhotoPickerAdapter(mActivity, this);
        mPhotoAdapter.setData(mPhotoPathList);
        setAdapter(mPhotoAdapter);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Example: limit 6 with 4 photos means a tap on position 4 asks the gallery picker
            	// for 2 more. This path goes straight to the picker without the camera/gallery
            	// dialog.
            	if (position == mPhotoPathList.size()) {
                    int count = mPhotoPathList.size();
                    if (count < mMaxPhotoCount) {
                        int canaddPicNum = mMaxPhotoCount - count;
                        choosePhoto(canaddPicNum);
                    } else {
                        showMsgToast("图片不能超过" + mMaxPhotoCount + "张!");
                    }
                } else {
                    Intent intent = new Intent(mActivity, ShowPicActivity.class);
                    intent.putExtra("photo_path", mPhotoPathList.get(position));
                    mActivity.startActivity(intent);
                }

            }
        });
    }

    /*
     * 设置最大图片数量
     */
    public void setMaxCount(int maxCount) {
        // Only later taps see the new limit; photos already in the list are kept.
        this.mMaxPhotoCount = maxCount;
    }

    public void setItemLayout(int resId) {
        if (mPhotoAdapter != null) {
            mPhotoAdapter.setItemLayout(resId);
            // Refreshing makes each cell inflate again with the new layout.
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    public void setCameraDrawable(int resId) {
        if (mPhotoAdapter != null) {
            mPhotoAdapter.setCameraDrawable(resId);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    private void showMsgToast(final String message) {

        // The Handler is created inside the UI-thread runnable, so it posts to the main looper.
        // Cancelling after 500 ms cuts the LENGTH_LONG toast short.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Toast toast = Toast.makeText(mActivity, message, Toast.LENGTH_LONG);
                toast.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toast.cancel(); // 关闭提示
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The tag is an Integer set by the adapter. Unboxing it to int makes remove() drop by
        // index, not search for an equal object.
        int postion = (Integer) view.getTag();
        mPhotoPathList.remove(postion);
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see later changes and can alter it.
     */
    public List<String> getPhotos() {
        return mPhotoPathList;
    }

    /**
     * Items come from R.array.photo_pick in the order camera, gallery, cancel. Camera and gallery
     * are refused when external storage is not writable.
     */
    private void createMDialog(final int maxNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("请选择");
        builder.setItems(R.array.photo_pick, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:// 拍照
                    dialog.dismiss();
                    if (!extStorageReady()) {
                        Toast.makeText(BaseApplication.getContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    takePhoto();
                    break;
                case 1: // 图库
                    dialog.dismiss();
                    if (!extStorageReady()) {
                        Toast.makeText(BaseApplication.getContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    choosePhoto(maxNum);
                    break;
                case 2:// 取消
                    dialog.dismiss();
                    break;
                default:
                    break;
                }
            }
        });
        builder.create().show();
    }

    // 从图库取图片
    private void choosePhoto(int num) {
        // The picker gets the select_mode and max_num extras, and its result comes back under
        // PHOTO_GALLARY.
        Intent intent = new Intent(mActivity, GetPhotoDataActivity.class);
        intent.putExtra("select_mode", 1);
        intent.putExtra("max_num", num);
        mActivity.startActivityForResult(intent, PHOTO_GALLARY);
    }

    private void takePhoto() {
        // The path is root/PARENT_PATH/DIR/<millis>.jpg. It is kept in a field because
        // onActivityResult adds it later; the file URI in EXTRA_OUTPUT tells the camera where to
        // write.
        File vFile = FileUtils.getCacheFile(mActivity, PARENT_PATH, DIR);
        mDefaultPhotoPath = vFile.getPath() + "/" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(mDefaultPhotoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, PHOTO_CAPTURE);

    }

    /**
     * On a camera result, the path saved by takePhoto is added only for RESULT_OK; any other code
     * shows a failure toast. Gallery results are appended only when the result extra is present;
     * other outcomes are ignored.
     */
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (requestCode == PHOTO_CAPTURE) {
            if (resultCode == mActivity.RESULT_OK) {
                mPhotoPathList.add(mDefaultPhotoPath);
                mPhotoAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mActivity, "获取图片失败", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_GALLARY) {
            if (resultCode == mActivity.RESULT_OK && data != null && data.hasExtra("getphotodata_result")) {
                ArrayList<String> photoPaths = data.getStringArrayListExtra("getphotodata_result");
                mPhotoPathList.addAll(photoPaths);
                mPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 保存图片到SD卡
     * 
     * @param bmp
     * @param filePath
     *            文件路径
     */
    @SuppressWarnings("unused")
    private boolean saveImage(Bitmap bmp, String filePath) {
        try {
            // false means the file is overwritten, not appended to. Quality 100 is the highest
            // JPEG quality. Any exception makes the method return false.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath, false));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 压缩图片参数
    @SuppressWarnings("unused")
    private Bitmap zoomBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // 压缩到原来的1/5
        float f = 0.2F;
        matrix.postScale(f, f);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static boolean extStorageReady() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Storage must also be writable.
        return "mounted".equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }
}
