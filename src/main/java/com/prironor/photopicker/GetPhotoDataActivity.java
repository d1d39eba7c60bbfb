/*
 * Shows a full-screen panel that lets the user either take a photo or pick photos from the
 * gallery, and hands the chosen paths back to the caller. The gallery path opens
 * PhotoPickerActivity with the select_mode and max_num extras passed through. The camera path
 * creates mTmpFile before launching the capture intent, and onActivityResult reads that file back.
 * Either result is added to mSelectList and returned under KEY_RESULT with RESULT_OK.
 */
package com.prironor.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.prironor.photopicker.adapters.GetPhotoResultAdapter;
import com.prironor.photopicker.utils.OtherUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示【拍照】、【相册】选择的对话框页面。
 */
public class GetPhotoDataActivity extends Activity {

    // 拍照的启动码
    public final static int REQUEST_CAMERA = 1;
    // 从相册中选取的启动码
    public final static int REQUEST_PICKPHOTO = 2;
    // 结果返回的intent key
    public final static String KEY_RESULT = "getphotodata_result";

    /**
     * Camera output target kept between showCamera and onActivityResult; it stays null until a
     * camera app is launched.
     */
    private File mTmpFile;
    /**
     * Paths sent back to the caller; returnData finishes the activity, so only one batch is ever
     * returned.
     */
    private ArrayList<String> mSelectList = new ArrayList<String>();
    private GetPhotoResultAdapter mGetPhotoResultAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_photo_data);
        initView();
    }

    private void initView(){
        // Defaults of multi-select with up to 9 photos apply when the launching intent lacks these
        // extras.
        int selectMode = PhotoPickerActivity.MODE_MULTI;
        int maxNum = 9;
        Intent data = getIntent();
        if(data.hasExtra("select_mode")) {
            selectMode = data.getIntExtra("select_mode", PhotoPickerActivity.MODE_MULTI);
        }
        if(data.hasExtra("max_num")) {
            maxNum = data.getIntExtra("max_num", 9);
        }
        // Final copies let the anonymous listener capture the values.
        final int selectMode2 = selectMode;
        final int maxNum2 = maxNum;

        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.pickPhoto){
                    Intent intent = new Intent(v.getContext(), PhotoPickerActivity.class);
                    // The picker is told to hide its own camera entry; taking a photo goes through
                    // showCamera here instead.
                    intent.putExtra("is_show_camera", false);
                    intent.putExtra("select_mode", selectMode2);
                    intent.putExtra("max_num", maxNum2);
                    startActivityForResult(intent, REQUEST_PICKPHOTO);
                }else if(v.getId() == R.id.takePic){
                    showCamera();
                }else{
                    finish();
                }
            }
        };
        findViewById(R.id.pickPhoto).setOnClickListener(listener);
        findViewById(R.id.takePic).setOnClickListener(listener);
        findViewById(R.id.cancelBtn).setOnClickListener(listener);
        findViewById(R.id.panelView).setOnClickListener(listener);

        // Removing decor padding and matching the parent size makes the panel view cover the whole
        // window, so taps outside the buttons reach the listener.
        Window window = GetPhotoDataActivity.this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        window.setAttributes(layoutParams);
    }

    private void returnData(){
        Intent i = new Intent();
        i.putStringArrayListExtra(KEY_RESULT, mSelectList);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    private void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture; in that case only a
        // toast is shown and no file is created.
        if (intent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = OtherUtils.createFile(getApplicationContext());
            // With EXTRA_OUTPUT the camera writes the image into mTmpFile, so the returned intent
            // is not read and only the file path is sent back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(getApplicationContext(), R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if(resultCode == Activity.RESULT_OK){
                // If no file was created, nothing is returned and the panel stays open.
                if (mTmpFile != null) {
                    mSelectList.add(mTmpFile.getAbsolutePath());
                    returnData();
                }
            }else{
                // On cancel the prepared file is removed and the panel stays open for another
                // choice.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        } else if(requestCode == REQUEST_PICKPHOTO){
            if(resultCode == Activity.RESULT_OK){
                // Picker results arrive under "picker_result"; a missing or empty list leaves the
                // panel open without returning.
                if (data != null && data.hasExtra("picker_result")) {
                    ArrayList<String> photos = data.getStringArrayListExtra("picker_result");
                    if(photos != null && photos.size() > 0){
                        mSelectList.addAll(photos);
                        returnData();
                    }
                }
            }
        }
    }
}
