/*
 * Runs a reading test page inside a WebView, collects the answers the page reports through a
 * JavaScript bridge, and submits them to the server. The page calls the bridge under the name
 * "android" to pass the test id, the question count and each answer. These values land in the
 * activity's fields, and the title bar's submit action reads them to decide whether it may submit.
 * Submission sends the answers with the test id, parses the server reply into a result object and,
 * on success, opens the result screen and finishes. Leaving by back or by the title bar goes
 * through a confirm dialog, and finishing posts an event carrying the activity id once the page
 * has loaded.
 */
package com.pelnevo.evaluations.activity.event;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.beans.KnowledgeContestTestResult;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.KnowledgeContestEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingAbilityTestActivity extends MRBaseActivity {
    private WebView webview;
    private SweetAlertDialog pDialog;
    private TitleBar titleBar;
    /**
     * Read from the launching intent's "activityId" extra, 0 when absent, and used only as the
     * payload of the event posted from finish().
     */
    private int activityId;
    /**
     * Number of questions the page reports through questionNumber; it stays 0 until then, and
     * while it is 0 the submit button never sends anything.
     */
    private int count;
    /**
     * One object per answered question, {"questionId", "answerIds"}; answer() keeps question ids
     * unique, so its length is the number of distinct questions answered.
     */
    private JSONArray AnswerData = new JSONArray();
    /**
     * Set once the page has finished loading; finish() posts the event only when this is true.
     */
    private boolean _loadingComplete = false;
    /**
     * Test id supplied by the page through TestId and sent with the answers; it is 0 if the page
     * never calls TestId.
     */
    private int matchInfoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_test);
        // The page to load comes from the "readUrl" extra of the launching intent.
        final String url = getIntent().getStringExtra("readUrl");
        activityId = getIntent().getIntExtra("activityId", 0);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("测评详情");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTest();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        titleBar.addAction(new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {
                // The warning dialog is built afresh on each tap, so its texts always reflect the
                // answers collected so far against count.
                final AlertDialog dialog = new AlertDialog.Builder(ReadingAbilityTestActivity.this, R.style.dialog).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_test_warning);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                window.findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView txt1 = ((TextView) window.findViewById(R.id.txt_1));
                TextView txt2 = ((TextView) window.findViewById(R.id.txt_2));
                Button ok = ((Button) window.findViewById(R.id.btn_ok));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Submits only when the page has reported a positive question count and
                        // every question has an answer, e.g. count 10 with 10 answers submits,
                        // while any shortfall just closes the dialog.
                        if (count > 0 && AnswerData.length() == count) {//全部答完了
                            SaveStudentAnswer();
                        }
                    }
                });
                String text1 = "";
                if (AnswerData.length() == 0) {//一题都没答
                    text1 = "您还未进行答题";
                    txt2.setText("请全部答完后进行提交");
                    ok.setText("确定");
                } else if (AnswerData.length() > 0 && AnswerData.length() < count) {//还有题未做完
                    // Example: count 10 with 7 answers gives "还有3题未完成".
                    text1 = "还有" + (count - AnswerData.length()) + "题未完成";
                    txt2.setText("请全部答完后进行提交");
                    ok.setText("确定");
                } else {
                    text1 = "您已回答了全部题目";
                    txt2.setText("是否确定提交？");
                    ok.setText("提交");
                }
                txt1.setText(text1);
            }
        });
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalFadingEdgeEnabled(false);
        webview.setVerticalFadingEdgeEnabled(false);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webview.setWebChromeClient(new WebChromeClient());
        // Registered before loadUrl so the page's scripts can reach these methods as
        // window.android while the page runs.
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // The progress dialog stays up until onPageFinished dismisses it.
        pDialog.show();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 加载完成隐藏加载进度条
                _loadingComplete = true;
                pDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of handing
                // the link to another app.
                return false;
            }
        });
        webview.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirm dialog as the title bar's back icon instead of
        // closing at once.
        exitTest();
    }

    /**
     * 保存
     */
    private void SaveStudentAnswer() {
        // Payload shape is {"matchInfoId": id, "answerdata": [{"questionId", "answerIds"}, ...]};
        // if building it throws, an empty string is sent instead.
        String data = "";
        try {
            JSONObject datatest = new JSONObject();
            datatest.put("matchInfoId", matchInfoId);
            datatest.put("answerdata", AnswerData);
            data = datatest.toString();
        } catch (JSONException e) {
        }
        new OkHttp3ClientMgr(this, ServerAction.SaveQuestion_Shool, null, data, new MyHandler() {
            @Override
            public void success(Message msg) {
                Bundle data = msg.getData();
                KnowledgeContestTestResult testResult = null;
                // The server reply arrives as a JSON string under the "info" key of the message
                // bundle.
                String info = data.getString("info");
                if (!Utility.isEmpty(info)) {
                    try {
                        int result = 0;
                        String message = "";
                        JSONObject jo = new JSONObject(info);
                        if (jo.has("result")) {
                            result = jo.getInt("result");
                        }
                        if (jo.has("msg")) {
                            message = jo.getString("msg");
                        }
                        Gson gson = new Gson();
                        Type typeOfT = new TypeToken<KnowledgeContestTestResult>() {
                        }.getType();
                        try {
                            // An item is parsed only when result is 1; any other result leaves
                            // testResult null, so the error dialog shows the generic text rather
                            // than the server's msg.
                            if (result == 1) {
                                if (jo.has("item")) {
                                    testResult = gson.fromJson(jo.getString("item"), typeOfT);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        if (testResult != null) {
                            // The top-level result and msg sit outside "item" in the reply, so
                            // they are copied onto the parsed object here.
                            testResult.setResult(result);
                            testResult.setMsg(message);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                if (testResult != null && testResult.isOk()) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(ReadingAbilityTestActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("提示");
                    pDialog.setContentText("提交成功");
                    pDialog.setConfirmText("确定");
                    pDialog.show();
                    final String lookurl = testResult.getLookUrl();
                    final String ReadTitle = testResult.getTitle();
                    final String ShareUrl = testResult.getShareUrl();
                    final String imageUrl = testResult.getImageUrl();
                    // The result screen opens only after the success dialog is dismissed, and
                    // finish() then closes this test screen.
                    pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent intent = new Intent(ReadingAbilityTestActivity.this, ReadTestResultActivity.class);
                            intent.putExtra("lookurl", lookurl);
                            intent.putExtra("ReadTitle", ReadTitle);
                            intent.putExtra("ShareUrl", ShareUrl);
                            intent.putExtra("imageUrl", imageUrl);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(ReadingAbilityTestActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("提示");
                    pDialog.setContentText((testResult == null ? "提交失败" : testResult.getMsg()));
                    pDialog.setConfirmText("确定");
                    pDialog.show();
                }
            }

            @Override
            public void failed(Message msg) {

            }
        }, 1);
    }

    @Override
    public void finish() {
        // Runs on every finish path, both after a confirmed exit and after a successful submit,
        // provided the page had loaded.
        if (_loadingComplete) {
            EventBus.getDefault().post(new KnowledgeContestEvent(activityId));
        }
        super.finish();
    }

    @Override
    public void onDetachedFromWindow() {
        if (webview != null) {
            try {
                ((View) webview.getParent()).setVisibility(View.GONE);
                webview.clearHistory();
                webview.destroy();
            } catch (Throwable e) {
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Shows a confirm dialog built from the same warning layout as submit; confirming calls
     * finish() without sending anything, so the collected answers are dropped.
     */
    private void exitTest() {
        final AlertDialog dialog = new AlertDialog.Builder(ReadingAbilityTestActivity.this, R.style.dialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_test_warning);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        window.findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        ((Button) window.findViewById(R.id.btn_ok)).setText("退出");
        TextView txt1 = ((TextView) window.findViewById(R.id.txt_1));
        TextView txt2 = ((TextView) window.findViewById(R.id.txt_2));
        txt1.setText("退出答题记录将不会被保留");
        txt2.setText("是否确认退出？");
    }

    /**
     * Each method is invoked by the page's JavaScript through the "android" name and writes
     * straight into the enclosing activity's fields.
     */
    public class JavaScriptinterface {

        @JavascriptInterface
        public void TestId(int id) {
            matchInfoId = id;
        }

        @JavascriptInterface
        public void questionNumber(int number) {
            count = number;
        }

        @JavascriptInterface
        public void answer(String questionId, String answerIds) {
            final String question = questionId;
            final String answer = answerIds;
            try {
                boolean have = false;//判断是不是重复答题，如果答过了替换，没答过直接加
                // Example: with [{q1,"a"}], answer("q1","b") overwrites index 0 and the length
                // stays 1, while answer("q2","c") appends and the length becomes 2.
                for (int i = 0; i < AnswerData.length(); i++) {
                    String id = AnswerData.getJSONObject(i).getString("questionId");
                    if (id.equals(question)) {
                        JSONObject json = new JSONObject();
                        json.put("questionId", question);
                        json.put("answerIds", answer);
                        AnswerData.put(i, json);
                        have = true;
                    }
                }
                if (!have) {
                    JSONObject json = new JSONObject();
                    json.put("questionId", question);
                    json.put("answerIds", answer);
                    AnswerData.put(json);
                }
            } catch (Exception e) {

            }

        }
    }
}
