/*
 * Screen for typing a comment or reply of limited length, with a live character counter, sent to a
 * server when the title bar's commit action is tapped. The launching Intent supplies the title,
 * action label, hint, length limit, input type, target URL and a map of request parameters. The
 * typed text is added to that map under "comment" and sent as a GET to the URL. A result of 1
 * shows a success dialog whose dismissal posts a CommentBean on the default EventBus and closes
 * the screen. Any other result shows the server's msg in an error dialog.
 */
package com.pelnevo.evaluations;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.beans.CommentBean;
import com.pelnevo.evaluations.beans.CustomInputType;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.ui.ContainsEmojiEditText;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CustomInputActivity extends MRBaseActivity {
    /**
     * Assigned later in initVeiw than the title action that reads it, which is fine because the
     * action only reads it on click.
     */
    private ContainsEmojiEditText edt;
    private TextView text_remain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_input);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVeiw();
    }

    private void initVeiw() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        String commitTilte = intent.getStringExtra("commitTilte");
        // postData writes into this map, so the caller must pass "requestData" or a submit throws
        // a NullPointerException.
        final HashMap<String,String> map = (HashMap<String, String>) intent.getSerializableExtra("requestData");
        final String url = intent.getStringExtra("url");
        final String hint = intent.getStringExtra("inputHint");
        // With no extras the limit is 140 characters and the input type is 0.
        final int maxCount = intent.getIntExtra("maxCount",140);
        final int intputType = intent.getIntExtra("intputType",0);
        titleBar.setTitle(title);
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        titleBar.addAction(new TitleBar.TextAction(commitTilte) {
            @Override
            public void performAction(View view) {
                KeyBoardUtils.closeKeybord(edt,CustomInputActivity.this);
                String str = edt.getText().toString();
                // Empty text shows a warning and sends nothing; whitespace-only text is not empty
                // and is sent as is.
                if (TextUtils.isEmpty(str)){
                    SweetAlertDialog sd = new SweetAlertDialog(CustomInputActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("请输入点什么吧~");
                    sd.setConfirmText("确定");
                    sd.show();
                }else{
                    postData(map,url,str,intputType);
                }
            }
        });

        edt = (ContainsEmojiEditText) findViewById(R.id.edt);
        // The length filter blocks typing past maxCount, so the counter stops at, for example,
        // 140/140.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxCount)};
        edt.setFilters(filters);
        edt.setHint(hint);

        text_remain = (TextView) findViewById(R.id.text_remain);
        // The counter starts at zero; after each edit it shows the current length, so 12
        // characters reads "12/140".
        text_remain.setText("0/"+maxCount);
        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable content) {
                text_remain.setText(content.toString().length()+"/"+maxCount);
            }
        });
    }

    private void postData(HashMap<String, String> map, String url, String comment,final int inputType) {
        // The comment is put into the same map object taken from the Intent, so a later submit
        // overwrites the earlier value.
        map.put("comment",comment);
        new OkHttp3ClientMgr(this,url,map, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                String info = data.getString("info");
                try {
                    JSONObject object = new JSONObject(info);
                    int result = object.getInt("result");
                    // Only result 1 counts as success; the tip text depends on the input type and
                    // stays empty for any type other than comment or reply.
                    if (result == 1) {
                        String tips = "";
                        if (inputType == CustomInputType.CustomInputType_RepComment) {
                            tips = "回复评论成功";
                        } else if (inputType == CustomInputType.CustomInputType_Comment) {
                            tips = "评论成功";
                        }

                        final SweetAlertDialog sd = new SweetAlertDialog(CustomInputActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(tips);
                        sd.setConfirmText("确定");
                        // The event is posted and the screen closed only when the dialog is
                        // dismissed, so the screen stays open until the user closes it.
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                EventBus.getDefault().post(new CommentBean());
                                finish();
                            }
                        });
                        sd.show();
                    } else {
                        String error = object.getString("msg");
                        handleError(error);
                    }
                } catch (Exception e) {}
            }

            @Override
            public void failed(Message msg) {
            }
        },OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * Shows the server's message in an error dialog and leaves the screen open, so the text can be
     * edited and sent again.
     */
    private void handleError(String msg) {
        SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sd.setTitleText("提示");
        sd.setContentText(msg);
        sd.setConfirmText("确定");
        sd.show();

    }
}
