/*
 * Lists the images the media store knows, newest modified first, keeping only paths whose files
 * still exist, and returns the chosen local paths to the caller. onCreate reads the mode and limit
 * from the starting intent, wires the buttons and grid, then fills mPhotoList. In single mode a
 * tap returns at once; otherwise taps toggle paths in mSelectList, which both the grid's check
 * marks and the commit button's count read. PhotoAdapter reads the activity's lists directly, so
 * each change to them must be followed by notifyDataSetChanged.
 */
package com.prironor.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prironor.photopicker.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册中选取图片的页面：按修改时间倒序列出手机里的图片。
 * 单选模式（select_mode 0）点击即返回；多选模式（select_mode 1）最多选 max_num 张，点【完成】返回。
 * 结果为图片本地路径列表，放在 KEY_RESULT 中。
 */
public class PhotoPickerActivity extends Activity {

    public static final String TAG = "PhotoPickerActivity";

    // 单选
    public final static int MODE_SINGLE = 0;
    // 多选
    public final static int MODE_MULTI = 1;
    // 结果返回的intent key
    public final static String KEY_RESULT = "picker_result";

    /**
     * These defaults only hold until initView overwrites them from the intent, before anything
     * reads them.
     */
    private int mSelectMode = MODE_MULTI;
    private int mMaxNum = 9;
    /**
     * The adapter uses this list as its data, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<String> mPhotoList = new ArrayList<String>();
    /**
     * Selected paths in tap order; this same list object is put into the result intent.
     */
    private ArrayList<String> mSelectList = new ArrayList<String>();
    private PhotoAdapter mAdapter;
    private Button mCommitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker_grid);
        initView();
        // Must run after initView, because loadPhotos calls mAdapter.notifyDataSetChanged and the
        // adapter is only created there.
        loadPhotos();
    }

    private void initView() {
        Intent data = getIntent();
        mSelectMode = data.getIntExtra("select_mode", MODE_MULTI);
        // With max_num of 0 or less, every tap on an unselected photo in multi mode hits the limit
        // toast.
        mMaxNum = data.getIntExtra("max_num", 9);

        findViewById(R.id.btn_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommitBtn = (Button) findViewById(R.id.btn_picker_commit);
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        });
        // 单选时点击图片直接返回，不需要【完成】按钮
        mCommitBtn.setVisibility(mSelectMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        // Sets the starting label, "完成(0/9)" with the default limit, and disables the button since
        // nothing is selected yet.
        updateCommitBtn();

        GridView gridView = (GridView) findViewById(R.id.grid_picker_photos);
        mAdapter = new PhotoAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mAdapter.getItem(position);
                if (mSelectMode == MODE_SINGLE) {
                    // The list holds only this path, because returnData finishes the activity
                    // right away.
                    mSelectList.add(path);
                    returnData();
                    return;
                }
                // Unselecting is always allowed; only adding is checked against mMaxNum. With a
                // limit of 9 and 9 selected, tapping a tenth photo shows the toast and changes
                // nothing.
                if (mSelectList.contains(path)) {
                    mSelectList.remove(path);
                } else if (mSelectList.size() >= mMaxNum) {
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + mMaxNum + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mSelectList.add(path);
                }
                // Redraws the check marks, which getView works out from mSelectList.
                mAdapter.notifyDataSetChanged();
                updateCommitBtn();
            }
        });
    }

    private void updateCommitBtn() {
        mCommitBtn.setText("完成(" + mSelectList.size() + "/" + mMaxNum + ")");
        // Disabled when empty, so multi mode never returns an empty list through this button.
        mCommitBtn.setEnabled(mSelectList.size() > 0);
    }

    /**
     * 查询媒体库中的图片，只保留文件仍然存在的
     */
    private void loadPhotos() {
        mPhotoList.clear();
        Cursor cursor = null;
        try {
            // Only the DATA column, the file path, is requested, which is why getString(0) reads
            // it.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose path is null or whose file is gone are skipped.
                    if (path != null && new File(path).exists()) {
                        mPhotoList.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the grid keeps whatever rows were read before the
            // failure.
            LogUtils.e(TAG, "load photos failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
        // The empty hint shows when no file passed the filter, including after a failed query.
        findViewById(R.id.tv_picker_empty).setVisibility(mPhotoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void returnData() {
        // The result is always RESULT_OK; the back button finishes without calling setResult, so
        // the caller then sees Android's default cancelled result.
        Intent i = new Intent();
        i.putStringArrayListExtra(KEY_RESULT, mSelectList);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * 图片格子：缩略图和多选时的选中标记
     */
    private class PhotoAdapter extends BaseAdapter {
        private Context mContext;

        PhotoAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mPhotoList.size();
        }

        @Override
        public String getItem(int position) {
            return mPhotoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the thumbnail and the check mark are both set again on
            // every call, so a reused row never keeps the previous path's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_picker_grid, parent, false);
            }
            ImageView photo = (ImageView) convertView.findViewById(R.id.iv_picker_photo);
            ImageView check = (ImageView) convertView.findViewById(R.id.iv_picker_check);
            String path = getItem(position);
            // Glide loads the file asynchronously and centre-crops it into the cell.
            Glide.with(mContext).load(new File(path)).centerCrop().into(photo);
            if (mSelectMode == MODE_MULTI) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(mSelectList.contains(path) ? R.drawable.selected_icon : R.drawable.select_icon);
            } else {
                check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
