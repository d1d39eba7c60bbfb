/*
 * Runs an exam page in a WebView and sends the answers the page reports to the server. The page
 * calls the bridge object "android": questionNumber sets the expected question count, answer
 * records or replaces one question's answer in AnswerData, and submitAnswer either submits at once
 * when time is up or first shows a confirmation with how many questions are left.
 * SaveStudentAnswer posts the activity id, the time used and AnswerData through OkHttp3ClientMgr,
 * then shows a result dialog or an error dialog. Both back paths go through a quit confirmation,
 * and finish posts a KnowledgeContestEvent once the page has loaded.
 */
package com.pelnevo.evaluations.activity.event;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.KnowledgeContestTestResult;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.KnowledgeContestEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeContestTestActivity extends MRBaseActivity {

    private WebView      _webview;
    /**
     * One JSONObject per question, holding questionId and answerIds strings; answer() never
     * appends a question id already present, so length() is the number of answered questions
     * compared against count.
     */
    private JSONArray    AnswerData   = new JSONArray();
    /**
     * Total number of questions, as reported by the page through questionNumber; stays 0 until the
     * page calls it.
     */
    private int          count        = 0;
    /**
     * Read from the intent extra, defaulting to 0 when absent; sent with the answers and carried
     * by the event posted in finish.
     */
    private int          _activityId;
    /**
     * Set in onPageFinished; finish posts the contest event only when this is true.
     */
    private boolean      _loadingComplete=false;
    /**
     * Set while a submit confirmation dialog is showing and cleared by its dismiss listener, so
     * repeated submit calls from the page cannot stack dialogs.
     */
    private boolean hasCommit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_test);
        _activityId = getIntent().getIntExtra("activityId",0);
        String examurl = getIntent().getStringExtra("examUrl");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("开始答题");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back arrow uses the same quit confirmation as the hardware back
                // key.
                exitTest();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
        _webview = (WebView) findViewById(R.id.webview);

        // JavaScript must be on for the page to reach the bridge registered below.
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        _webview.getSettings().setUseWideViewPort(true);
        // The SINGLE_COLUMN layout is applied only on API levels above JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            _webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        _webview.getSettings().setLoadWithOverviewMode(true);

        _webview.getSettings().setAllowFileAccess(true); // 允许访问文件
        _webview.getSettings().setDefaultTextEncodingName("UTF-8");
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = _webview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        _webview.setBackgroundColor(Color.TRANSPARENT);
        _webview.setHorizontalScrollBarEnabled(false);//水平不显示
        _webview.setVerticalScrollBarEnabled(false); //垂直不显示
        
        _webview.setHorizontalFadingEdgeEnabled(false);//消除黑边  
        _webview.setVerticalFadingEdgeEnabled(false);//消除黑边

        _webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        _webview.setWebChromeClient(new WebChromeClient());
        // Exposes the inner bridge class to page scripts under the name "android"; only its
        // @JavascriptInterface methods can be called.
        _webview.addJavascriptInterface(new JavaScriptinterface(), "android");

        // Progress dialog covering the page load; onPageFinished dismisses it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.show();

        _webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                _loadingComplete=true;
                pDialog.dismiss();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView instead of passing it
                // to another app.
                return false;
            }
        });
        _webview.loadUrl(examurl);
    }

    @Override
    public void onBackPressed() {
        exitTest();
    }

    /**
     * timesup only selects the image in the success dialog; usetime is sent as "times" beside
     * activityId and the collected answers.
     */
    private void SaveStudentAnswer(final int timesup,int usetime) {
        String info="";
        try {
            JSONObject json = new JSONObject();
            json.put("activityId",_activityId);
            json.put("times", usetime);
            json.put("answerdata", AnswerData);
            info = json.toString();
        } catch (JSONException e) {
        }
        // failed() has an empty body, so a failed request shows nothing; success() parses the
        // reply and picks one of two dialogs.
        OkHttp3ClientMgr okHttpClientMgr = new OkHttp3ClientMgr(KnowledgeContestTestActivity.this, ServerAction.SaveAnswerQuestion, null, info, new MyHandler() {
            @Override
            public void success(Message message) {
                String info = message.getData().getString("info");
                KnowledgeContestTestResult item = null;
                if (!Utility.isEmpty(info)) {
                    try {
                        JSONObject json = new JSONObject(info);
                        // result defaults to 0 and msg to "" when the reply lacks them.
                        int result = 0;
                        if (json.has("result")) {
                            result = json.getInt("result");
                        }
                        String msg = "";
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        }

                        Gson gson = new Gson();
                        Type type = new TypeToken<KnowledgeContestTestResult>() {
                        }.getType();
                        // "item" is parsed with Gson; if it is missing or does not parse, a new
                        // empty result object is used instead, so result and msg are always stored
                        // on a non-null item.
                        try {
                            if (json.has("item")) {
                                item = gson.fromJson(json.getString("item"), type);
                            }else{
                                item = new KnowledgeContestTestResult();
                            }
                        } catch (Exception e) {
                            item = new KnowledgeContestTestResult();
                        }
                        item.setResult(result);
                        item.setMsg(msg);
                    } catch (Throwable e) {
                    }
                }
                // The success dialog appears only when a result object was built and its isOk()
                // returns true; otherwise an error dialog shows the server's msg or a fixed
                // fallback text.
                if (item!=null&&item.isOk()) {
                    final AlertDialog mAlertDialog = new AlertDialog.Builder(KnowledgeContestTestActivity.this, R.style.dialog).create();
                    mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes back key-down so the result dialog can only be left through
                            // its button.
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            } else {
                                return false; //默认返回 false
                            }

                        }
                    });
                    mAlertDialog.show();
                    mAlertDialog.getWindow().setContentView(R.layout.dialog_knowledgecontest_test_sucess);
                    mAlertDialog.setCancelable(true);
                    mAlertDialog.setCanceledOnTouchOutside(false);
                    mAlertDialog.getWindow().findViewById(R.id.btn_go_event).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                            Intent intent = new Intent(KnowledgeContestTestActivity.this,EventZoneActivity.class);
                            // With CLEAR_TOP, any activities above an existing EventZoneActivity
                            // in the task are cleared; this activity then finishes itself as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            KnowledgeContestTestActivity.this.finish();
                        }
                    });
                    TextView tv = (TextView) mAlertDialog.getWindow().findViewById(R.id.times);
                    // Turns the returned seconds into whole minutes with HALF_UP and no fraction
                    // digits: 90 s gives 1.5, formatted "2"; 20 s gives 0.33, formatted "0", which
                    // the floor below raises to 1.
                    float minutes = item.getTimes() * 1.0f / 60;
                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setRoundingMode(RoundingMode.HALF_UP);
                    nf.setMinimumFractionDigits(0);
                    nf.setMaximumFractionDigits(0);
                    String minutesText = nf.format(minutes);
                    int timeminute=0;
                    if(!Utility.isEmpty(minutesText)){
                        timeminute=Utility.parseInt(minutesText);
                    }
                    // The dialog never shows fewer than one minute.
                    if(timeminute<=0){
                        timeminute=1;
                    }
                    tv.setText(String.valueOf(timeminute));

                    tv = (TextView) mAlertDialog.getWindow().findViewById(R.id.correctNum);
                    tv.setText(item.getCorrectNum()+"");
                    ImageView iv=(ImageView) mAlertDialog.getWindow().findViewById(R.id.tipImage);
                    // timesup 1 (time ran out) selects img_timesup; any other value selects
                    // img_timesup_fail.
                    iv.setImageResource(timesup==1?R.drawable.img_timesup:R.drawable.img_timesup_fail);
                }else{
                    SweetAlertDialog pDialog = new SweetAlertDialog(KnowledgeContestTestActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("提示");
                    pDialog.setContentText((item!=null&&!Utility.isEmpty(item.getMsg()))?item.getMsg():"提交答题失败");
                    pDialog.setConfirmText("确定");
                    pDialog.show();
                }
            }

            @Override
            public void failed(Message message) {
            }
        }, 1);
    }

    @Override
    public void finish() {
        if(_loadingComplete){
            EventBus.getDefault().post(new KnowledgeContestEvent(_activityId));
        }
        super.finish();
    }

    @Override
    public void onDetachedFromWindow() {
        if (_webview != null) {
            try {
                ((View) _webview.getParent()).setVisibility(View.GONE);
                _webview.clearHistory();
                _webview.destroy();
            } catch (Throwable e) {
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Quit confirmation built from the same warning layout as the submit dialog: cancel only
     * closes it, while the relabelled OK button finishes without submitting, so the collected
     * answers are dropped along with the activity.
     */
    private void exitTest() {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(KnowledgeContestTestActivity.this, R.style.dialog).create();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(R.layout.dialog_test_warning);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                finish();
            }
        });
        ((Button) mAlertDialog.getWindow().findViewById(R.id.btn_ok)).setText("退出");
        TextView txt1 = (TextView) mAlertDialog.getWindow().findViewById(R.id.txt_1);
        TextView txt2 = (TextView) mAlertDialog.getWindow().findViewById(R.id.txt_2);
        txt1.setText("退出答题记录将不会被保留");
        txt2.setText("是否确定退出答题？");
    }

    /**
     * Methods called from page scripts; they run on a WebView thread, not the main thread, and
     * submitAnswer is the only one that hands its work to the UI thread.
     */
    public class JavaScriptinterface {
        @JavascriptInterface
        public void questionNumber(int number) {
            // Each call overwrites the count; the last value wins.
            count = number;
        }

        @JavascriptInterface
        public void answer(String qid, String data) {
            try {
                boolean hadexits = false;
                for (int i = 0; i < AnswerData.length(); i++) {
                    JSONObject sData = AnswerData.getJSONObject(i);
                    if (sData.getString("questionId").equals(qid)) {
                        JSONObject item = new JSONObject();
                        item.put("questionId", qid);
                        item.put("answerIds", data);
                        // Replacing at the same index keeps the question order of the first
                        // answers.
                        AnswerData.put(i,item);
                        hadexits = true;
                    }
                }
                if (!hadexits) {
                    JSONObject item = new JSONObject();
                    item.put("questionId", qid);
                    item.put("answerIds", data);
                    AnswerData.put(item);
                }
            } catch (Exception x) {
            }
        }

        @JavascriptInterface
        public synchronized void submitAnswer(final int timesup,final int usetime) {
            // The dialogs are built on the main thread; this bridge call runs on a WebView thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When time is up, the answers are submitted at once, skipping both the
                    // confirmation and the hasCommit guard.
                    if(timesup==1){
                        SaveStudentAnswer(timesup,usetime);
                        return;
                    }
                    // While a confirmation is open, further submit requests are ignored.
                    if (hasCommit) return;
                    hasCommit=true;
                    String tip = "";
                    // With count 10 and 7 answers, the tip reports 3 left; with no answers or with
                    // every answer given, a fixed message is used. If the length exceeds count
                    // (for example count still 0 with 3 answers), no branch matches and tip stays
                    // empty.
                    if (AnswerData.length() == 0) {
                        tip = "您还未进行答题";
                    } else if (AnswerData.length() > 0 && AnswerData.length() < count) {
                        tip = "还有" + (count - AnswerData.length()) + "题未完成";
                    } else if (AnswerData.length() == count) {
                        tip = "您已回答了全部题目";
                    }

                    final AlertDialog mAlertDialog = new AlertDialog.Builder(KnowledgeContestTestActivity.this, R.style.dialog).create();
                    mAlertDialog.show();
                    mAlertDialog.getWindow().setContentView(R.layout.dialog_test_warning);
                    mAlertDialog.setCancelable(true);
                    mAlertDialog.setCanceledOnTouchOutside(false);
                    mAlertDialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                            // Cancel tells the page to resume by calling its SetType function with
                            // -1 through a javascript: URL posted to the WebView.
                            _webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    _webview.loadUrl("javascript:SetType(-1)");
                                }
                            });
                        }
                    });
                    mAlertDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAlertDialog.dismiss();
                            // Confirming submits with the timesup and usetime values the page
                            // passed in.
                            SaveStudentAnswer(timesup,usetime);
                        }
                    });
                    // Runs after either button and after cancelling by back, so a later submit
                    // call can show the dialog again.
                    mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        hasCommit=false;
                        }
                    });
                   TextView txt1 = (TextView) mAlertDialog.getWindow().findViewById(R.id.txt_1);
                   TextView txt2 = (TextView) mAlertDialog.getWindow().findViewById(R.id.txt_2);

                    // The computed tip is shown in the dialog's first text line.
                    txt1.setText(tip);
                }
            });
        }
    }



}
