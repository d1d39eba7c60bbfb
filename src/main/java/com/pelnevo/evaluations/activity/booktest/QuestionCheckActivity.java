/*
 * Lets the user report an error in a question by describing the problem, optionally attaching a
 * cached screenshot, and sending both to the server. onCreate reads the question id from the
 * intent, builds the views, then loads the bitmap from a cache file that ShowImageActivity also
 * reads, so tapping the image opens that screen without passing any extras. Tapping the submit
 * text runs onClick, which checks the text and fills content and bitmaptoString. postQuestion then
 * sends these fields.
 */
package com.pelnevo.evaluations.activity.booktest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.ui.ContainsEmojiEditText;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCheckActivity extends EventActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView image;
    private ContainsEmojiEditText edt;
    private TextView tv_post;
    private CheckBox checkBox;
    /**
     * Encoded screenshot sent as the "image" field; it is filled only at submit time and set to an
     * empty string when the checkbox is unchecked.
     */
    private String bitmaptoString;
    private String content;//问题描述内容
    /**
     * Bitmap read from the cache file; null when the file is missing, empty or undecodable, and
     * then the ImageView shows nothing.
     */
    private Bitmap bitmap;
    private String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_check);
        // Read once here and reused for every submit attempt from this screen.
        questionId = getIntent().getStringExtra("questionId");
        // initView must run first because initData writes into the image view that initView finds.
        initView();
        initData();
    }

    private void postQuestion() {
        // Stays empty if building the JSON fails, and the request is then sent with an empty body.
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionId", questionId);
            jsonObject.put("desc", content);
            jsonObject.put("image", bitmaptoString);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server reply arrives in the handler's success callback as a JSON string stored under
        // the "info" key.
        new OkHttp3ClientMgr(mContext, ServerAction.AddQuestionError, null, json, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject returnObject = new JSONObject(info);
                    int result = returnObject.getInt("result");
                    // Only result 1 counts as success; other values and failed requests leave the
                    // screen unchanged, with the text still in place.
                    if (result == 1) {
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(QuestionCheckActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText("提交成功");
                        sweetAlertDialog.setConfirmText("确定");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Confirming the dialog also finishes the activity and returns to
                                // the previous screen.
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                        sweetAlertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, 1);
    }

    private void initData() {
        bitmap = getPhotoCache("bitmap");
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed; ShowImageActivity decodes the same cache file on its own.
                startActivity(new Intent(QuestionCheckActivity.this, ShowImageActivity.class));
            }
        });
    }

    private void initView() {
        setTCPageName("题目纠错");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("题目纠错");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        image = (ImageView) findViewById(R.id.image);
        edt = (ContainsEmojiEditText) findViewById(R.id.edt);
        tv_post = (TextView) findViewById(R.id.tv_post);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        tv_post.setOnClickListener(this);
    }

    /**
     * Reads the named file from the images cache subfolder, creating the folder if it is absent. A
     * non-empty file is decoded. If decoding fails, the file is deleted so the bad data is not
     * read again, and null is returned. Missing or zero-length files also yield null.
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

    @Override
    public void onClick(View v) {
        // Only the submit text view is registered with this listener, so every call here is a
        // submit attempt. Input made only of whitespace trims to empty and is rejected with a
        // toast before anything is sent.
        content = edt.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(mContext, "请先描述问题", Toast.LENGTH_SHORT).show();
            return;
        }
        // The screenshot is encoded only when the user ticks the checkbox.
        if (checkBox.isChecked()) {
            bitmaptoString = Utility.bitmaptoString(bitmap);
        } else {
            bitmaptoString = "";
        }

        postQuestion();
    }
}
