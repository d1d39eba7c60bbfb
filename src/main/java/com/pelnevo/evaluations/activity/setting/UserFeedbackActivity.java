/*
 * Collects free-text feedback and submits it to the server. The title bar's submit action hides
 * the keyboard, rejects blank input with a warning, and posts the text through OkHttp3ClientMgr. A
 * reply with result 1 shows a thank-you dialog that closes the screen on dismissal; any other
 * result shows the server's msg. A text watcher keeps a counter of the form "length/200" up to
 * date. Page analytics start in onCreate and end in onPause under the same label.
 */
package com.pelnevo.evaluations.activity.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.ContainsEmojiEditText;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserFeedbackActivity extends Activity {
    private TitleBar titleBar;
    private ContainsEmojiEditText edt;
    private TextView text_remain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        TCAgent.onPageStart(this, "意见建议");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("意见建议");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFeedbackActivity.this.finish();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        // The action is added before edt is looked up further down. This works because the action
        // reads edt only when tapped, after onCreate has assigned it.
        titleBar.addAction(new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                KeyBoardUtils.closeKeybord(edt, UserFeedbackActivity.this);
                String str = edt.getText().toString();
                // Only this emptiness check uses the trimmed text; the text is sent as typed. So "
                // " is rejected, but " ok " is sent with its spaces.
                if (str.trim().equals("")) {
                    SweetAlertDialog sd = new SweetAlertDialog(UserFeedbackActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sd.setTitleText("提示");
                    sd.setContentText("请输入点什么吧~");
                    sd.setConfirmText("确定");
                    sd.show();
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("content", str);
                new OkHttp3ClientMgr(UserFeedbackActivity.this, ServerAction.AddAdvisement, params, new MyHandler() {
                    @Override
                    public void success(Message msg) {
                        String info = msg.getData().getString("info");
                        // A reply that is not valid JSON, or that lacks result or msg, is caught
                        // here and no dialog appears.
                        try {
                            JSONObject object = new JSONObject(info);
                            int result = object.getInt("result");
                            if (result == 1) {
                                SweetAlertDialog sd = new SweetAlertDialog(UserFeedbackActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText("感谢您的反馈");
                                sd.setConfirmText("确定");
                                // finish runs on dismissal, so the thank-you message stays visible
                                // until the user closes it, by confirming or any other way.
                                sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });
                                sd.show();

                            } else {
                                SweetAlertDialog sd = new SweetAlertDialog(UserFeedbackActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText("提示");
                                sd.setContentText(object.getString("msg"));
                                sd.setConfirmText("确定");
                                sd.show();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void failed(Message msg) {

                    }
                }, OkHttp3ClientMgr.TYPE_POST);
            }
        });
        edt = (ContainsEmojiEditText) findViewById(R.id.edt);
        text_remain = (TextView) findViewById(R.id.text_remain);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter counts every character, spaces included: 15 characters show
                // "15/200". The 200 is only displayed; this watcher applies no limit.
                text_remain.setText(editable.toString().length() + "/" + 200);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onCreate, under the same label.
        TCAgent.onPageEnd(this, "意见建议");

    }
}
