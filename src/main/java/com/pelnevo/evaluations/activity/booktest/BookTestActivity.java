/*
 * Runs one book test inside a WebView. On start it asks the server to create an exam for the book,
 * then loads the returned test page, offers a membership purchase, or shows the server's message
 * and closes. The page reports choices through the "android" JavaScript bridge, which collects
 * them in AnswerData. On submit, a count of unanswered questions is shown before SaveStudentAnswer
 * posts everything with the exam id. The graded result opens a pass or fail dialog and posts a
 * BookTestChangedEvent, while finish posts a blank one when no graded event was sent, and a
 * successful PayEvent repeats the exam request.
 */
package com.pelnevo.evaluations.activity.booktest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.PurchaseprivilegeActivity;
import com.pelnevo.evaluations.activity.me.PurchasingMemberActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.L;
import com.pelnevo.evaluations.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTestActivity extends EventActivity {
    private TitleBar titleBar;
    private WebView webview;
    private String httpUrl;
    /**
     * Set from AnswerData's length each time a submit summary is built, so it counts questions
     * with at least one reported answer, not the questions in the test.
     */
    private int count = 10;
    private int bookId;
    private int comeFrom;
    private int mytestId;
    /**
     * One object per questionId holding its answerIds string; recreated empty on every exam
     * request and sent whole on submit.
     */
    private JSONArray AnswerData;
    private SweetAlertDialog pDialog;
    /**
     * Set once a graded result event is posted, so finish does not post a second, blank event.
     */
    private boolean hasPostTestEvent = false;
    /**
     * Last question id reported by answer2; the correction action passes it to
     * QuestionCheckActivity.
     */
    private String questionId;
    /**
     * Blocks repeated submitAnswer calls while the summary dialog is pending; cleared when that
     * dialog is dismissed by any route.
     */
    private boolean hasCommit = false;
    /**
     * Purchase prompt shown when the exam request returns result 2; dismissed and cleared before
     * every new request.
     */
    private AlertDialog _purchasedialog;
    // 购买成功标志
    private boolean hasPurser = false;

    /**
     * Reads bookId and comeFrom from the intent (0 when absent), makes the title bar's back action
     * ask before leaving, configures the WebView and its bridge, then starts the exam request.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_test);
        setTCPageName("做测评题");

        bookId = getIntent().getIntExtra("bookId", 0);
        comeFrom = getIntent().getIntExtra("comeFrom", 0);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("测评");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTest();
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.default_green));

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalFadingEdgeEnabled(false);
        webview.setVerticalFadingEdgeEnabled(false);
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        webview.setWebChromeClient(new WebChromeClient());
        // Page scripts reach JavaScriptinterface as window.android; its answer2, answer and
        // submitAnswer methods are the only way the test page hands data back.
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // pDialog stays null until the first result-1 exam response, hence the check.
                if (pDialog != null) {
                    pDialog.dismiss();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回false，由WebView自行加载跳转的页面
                return false;
            }
        });
        getData();
    }

    /**
     * Requests a new exam for the book and branches on the response's result: 1 loads the test
     * page, 2 shows the purchase prompt, 0 shows the server message and closes on dismissal. Any
     * other result, a parse error or a failed request leaves the screen as it is.
     */
    private void getData() {
        if (_purchasedialog != null) {
            _purchasedialog.dismiss();
            _purchasedialog = null;
        }
        // Recorded answers start over on each request, including the repeat request after a
        // purchase.
        AnswerData = new JSONArray();
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", "" + bookId);
        params.put("comeFrom", "" + comeFrom);
        params.put("comeFrom", "" + comeFrom);
        new OkHttp3ClientMgr(BookTestActivity.this, ServerAction.CreateExamByBook, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject obj = new JSONObject(info);
                    int result = obj.getInt("result");
                    if (result == 1) {
                        // The exam id and URL are kept for SaveStudentAnswer and for finish, which
                        // checks both before posting its blank event.
                        httpUrl = obj.getString("httpUrl") + "&androidType=1";
                        mytestId = obj.getInt("myexamId");
                        pDialog = new SweetAlertDialog(BookTestActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.show();
                        // The random r value makes each load's URL differ, even for the same exam
                        // URL.
                        webview.loadUrl(httpUrl + "&r=" + new Random(System.currentTimeMillis()).nextInt() + "&td_channelid=Android_Beta ");
                        // The correction action is added only while the title bar holds fewer than
                        // two actions, so a repeated success does not stack a duplicate.
                        if (titleBar.getActionCount() < 2) {
                            titleBar.addAction(new TitleBar.TextAction("纠错") {
                                @Override
                                public void performAction(View view) {
                                    // The current screen is captured and written to the cache file
                                    // "bitmap" before QuestionCheckActivity opens with the last
                                    // reported questionId.
                                    savePhotoCache("bitmap", takeScreenShot(BookTestActivity.this));
                                    Intent intent = new Intent(BookTestActivity.this, QuestionCheckActivity.class);
                                    intent.putExtra("questionId", questionId);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else if (result == 2) {
                        // 弹出页面
                        _purchasedialog = new AlertDialog.Builder(BookTestActivity.this, R.style.dialog).create();
                        _purchasedialog.show();
                        _purchasedialog.getWindow().setContentView(R.layout.dialog_test_bug_vip);
                        _purchasedialog.setCancelable(true);
                        _purchasedialog.setCanceledOnTouchOutside(true);
                        _purchasedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Closing the prompt ends the test unless a successful PayEvent
                                // has already set hasPurser.
                                if (!hasPurser) {
                                    finish();
                                }
                            }
                        });
                        _purchasedialog.getWindow().findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BookTestActivity.this, PurchasingMemberActivity.class);
                                startActivity(intent);
                            }
                        });
                        _purchasedialog.getWindow().findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BookTestActivity.this, PurchaseprivilegeActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else if (result == 0) {
                        // Result 0 shows the server's msg and the activity closes once that dialog
                        // is dismissed.
                        SweetAlertDialog dialog = new SweetAlertDialog(BookTestActivity.this, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("提示");
                        dialog.setContentText(obj.getString("msg"));
                        dialog.setConfirmText("确定");
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }

        }, 0);
    }

    /**
     * Bridge methods called from page script; they read and write activity fields directly, and
     * only submitAnswer moves its work onto the UI thread.
     */
    public class JavaScriptinterface {


        /**
         * Records the question the page reports, which the correction action later forwards.
         */
        @JavascriptInterface
        public void answer2(String questionId) {
            BookTestActivity.this.questionId = questionId;

        }

        /**
         * Upserts one answer: an existing entry for questionId is replaced, keeping its old
         * answerIds when the new answerId is empty; otherwise a new entry is appended. For
         * example, answer("q7","") after answer("q7","B") leaves q7 with "B", while a first
         * answer("q7","") stores an empty string that submitAnswer counts as unanswered.
         */
        @JavascriptInterface
        public void answer(String questionId, String answerId) {
            try {
                boolean isup = false;
                for (int i = 0; i < AnswerData.length(); i++) {
                    JSONObject jsonObject = AnswerData.getJSONObject(i);
                    if (jsonObject.getString("questionId").equals(questionId)) {
                        JSONObject json = new JSONObject();
                        json.put("questionId", questionId);
                        json.put("answerIds", answerId);
                        if (!"".equals(answerId)) {
                            json.put("answerIds", answerId);
                        } else {
                            json.put("answerIds", jsonObject.get("answerIds"));
                        }
                        AnswerData.put(i, json);
                        isup = true;
                    }
                }
                if (!isup) {
                    JSONObject json = new JSONObject();
                    json.put("questionId", questionId);
                    json.put("answerIds", answerId);
                    AnswerData.put(json);
                }


            } catch (Exception e) {
                L.e("JavaScriptinterface", e.getMessage());

            }
        }

        @JavascriptInterface
        public void submitAnswer() {
            // The synchronized check-and-set of hasCommit lets only one summary dialog be queued
            // until its dismissal clears the flag.
            synchronized (this) {
                if (hasCommit) {
                    return;
                } else {
                    hasCommit = true;
                }
                // The dialog is built on the main thread; this bridge call runs on a WebView thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = "";
                        count = AnswerData.length();
                        int unansweredCount = 0;
                        try {
                            for (int i = 0; i < AnswerData.length(); i++) {
                                String str = (String) AnswerData.getJSONObject(i).get("answerIds");
                                questionId = (String) AnswerData.getJSONObject(i).get("questionId");
                                if (str.equals("")) {
                                    unansweredCount++;
                                }
                            }
                            // The three assignments pick the message: nothing answered, some
                            // unanswered (count 10 with unansweredCount 3 gives the text naming
                            // 3), or all answered. With AnswerData empty both counts are 0, and
                            // the all-answered text wins because it is assigned last.
                            text = unansweredCount == count ? "您还未进行答题" : text;
                            text = unansweredCount > 0 && unansweredCount < count ? "还有" + unansweredCount + "题未完成" : text;
                            text = unansweredCount == 0 ? "您已回答了全部题目" : text;
                            final AlertDialog dialog = new AlertDialog.Builder(BookTestActivity.this, R.style.dialog).create();
                            dialog.show();
                            dialog.getWindow().setContentView(R.layout.dialog_test_warning);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    // Only the OK button submits, and its dismiss runs first, so
                                    // hasCommit is already cleared when SaveStudentAnswer starts.
                                    SaveStudentAnswer();
                                }
                            });
                            // Any dismissal, whether by cancel, OK or back, clears hasCommit so
                            // the page can call submitAnswer again.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    hasCommit = false;
                                }
                            });
                            TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                            TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
                            txt_1.setText(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts {myexamId, answerdata} as the request body. On result 1 it reads the result URLs,
     * title, Score and IsPass, and IsPass 1 or 0 picks the pass or fail dialog; any other result
     * shows the server's msg.
     */
    private void SaveStudentAnswer() {
        String info = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("myexamId", mytestId);
            jsonObject.put("answerdata", AnswerData);
            info = jsonObject.toString();
        } catch (JSONException e) {

        }

        // The JSON text is sent as the request body with null form params.
        new OkHttp3ClientMgr(this, ServerAction.SaveStudentAnswer, null, info, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject obj = new JSONObject(info);
                    int result = obj.getInt("result");
                    if (result == 1) {
                        final String lookurl = obj.getString("lookurl");
                        final String ShareUrl = obj.getString("shareUrl");
                        final String imageUrl = obj.getString("imageUrl");
                        final String ReadTitle = obj.getString("title");
                        final int score = obj.getInt("Score");
                        int isPass = obj.getInt("IsPass");

                        if (isPass == 1) {
                            // Setting hasPostTestEvent before any dialog appears keeps finish from
                            // posting the blank event when this activity later closes.
                            hasPostTestEvent = true;
                            // The graded result goes out on the default EventBus with the score,
                            // pass flag and result and share URLs.
                            EventBus.getDefault().post(new BookTestChangedEvent(bookId, mytestId, lookurl, ShareUrl, score, isPass, 0, 0));
                            final AlertDialog dialog = new AlertDialog.Builder(BookTestActivity.this, R.style.dialog).create();
                            // Back is swallowed on key-down, so the result dialog can only be left
                            // through its two buttons, and both finish this activity.
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            dialog.show();
                            dialog.getWindow().setContentView(R.layout.dialog_book_test_sucess);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    BookTestActivity.this.finish();

                                }
                            });
                            // Opens ReadTestResultActivity with the result page, share and image
                            // URLs and the title, then finishes this activity.
                            dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setClass(BookTestActivity.this, ReadTestResultActivity.class);
                                    intent.putExtra("lookurl", lookurl);
                                    intent.putExtra("ReadTitle", ReadTitle);
                                    intent.putExtra("ShareUrl", ShareUrl);
                                    intent.putExtra("imageUrl", imageUrl);
                                    startActivity(intent);
                                    BookTestActivity.this.finish();
                                }
                            });
                            TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                            txt_1.setText(score + "");

                        } else if (isPass == 0) {
                            // The fail branch matches the pass branch except for its layout.
                            hasPostTestEvent = true;
                            EventBus.getDefault().post(new BookTestChangedEvent(bookId, mytestId, lookurl, ShareUrl, score, isPass, 0, 0));
                            final AlertDialog dialog = new AlertDialog.Builder(BookTestActivity.this, R.style.dialog).create();
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            dialog.show();
                            dialog.getWindow().setContentView(R.layout.dialog_book_test_error);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    BookTestActivity.this.finish();
                                }
                            });
                            dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setClass(BookTestActivity.this, ReadTestResultActivity.class);
                                    intent.putExtra("lookurl", lookurl);
                                    intent.putExtra("ReadTitle", ReadTitle);
                                    intent.putExtra("ShareUrl", ShareUrl);
                                    intent.putExtra("imageUrl", imageUrl);
                                    startActivity(intent);
                                    BookTestActivity.this.finish();
                                }
                            });
                            TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
                            txt_1.setText(score + "");

                        }
                    } else {
                        // The activity stays open, and since hasCommit was cleared by the summary
                        // dialog's dismissal, the page can submit again.
                        SweetAlertDialog dialog = new SweetAlertDialog(BookTestActivity.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("提示");
                        dialog.setContentText(obj.getString("msg"));
                        dialog.setConfirmText("确定");
                        dialog.show();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void failed(Message msg) {

            }

        }, 1);

    }


    /**
     * Back key-down goes to the exit confirmation and is consumed, so Back never closes the test
     * directly; other keys pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitTest();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        // 未提交结果时也发送一次测评变更事件
        if (!hasPostTestEvent &&mytestId > 0 && !Utility.isEmpty(httpUrl)) {
            // This needs no graded event yet, an exam id above 0 and a loaded test URL, which only
            // a result-1 exam response provides; leaving from the purchase or message dialogs
            // before that posts nothing.
            EventBus.getDefault().post(new BookTestChangedEvent(bookId, mytestId, "", "", 0, 0, 0, 0));
        }
        super.finish();
    }

    /**
     * Reuses the submit-warning layout with the OK button relabelled and both texts replaced;
     * confirming logs a TCAgentUtils event and then finishes.
     */
    private void exitTest() {
        final AlertDialog dialog = new AlertDialog.Builder(BookTestActivity.this, R.style.dialog).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_test_warning);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgentUtils.onEvent(mContext, "退出测评按钮");
                dialog.dismiss();
                BookTestActivity.this.finish();
            }
        });
        Button btn_ok = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
        btn_ok.setText("退出");
        TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
        TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
        txt_1.setText("还未进行提交");
        txt_2.setText("确定退出测评？");
    }


    /**
     * hasPurser is set before the prompt is dismissed, since the prompt's dismiss listener
     * finishes the activity while it is false; the exam is then requested again.
     */
    @Subscribe
    public void onEventMainThread(PayEvent event) {
        if (event.getMsg().equals("success")) {
            hasPurser = true;
            if (_purchasedialog != null) {
                _purchasedialog.dismiss();
                _purchasedialog = null;
            }
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utility.destroyWebView(webview);
    }

    // 截屏方法
    public static Bitmap takeScreenShot(Activity activity) {
        // The decor view's drawing cache holds the whole window, status bar included; frame.top
        // from the visible display frame gives that bar's height to crop away.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap decorBitmap = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);

        // Capping at both the cached bitmap and the display size keeps the crop rectangle inside
        // the source bitmap.
        int width = Math.min(decorBitmap.getWidth(), activity.getWindowManager().getDefaultDisplay().getWidth());
        int height = Math.min(decorBitmap.getHeight(), activity.getWindowManager().getDefaultDisplay().getHeight());
        // Height is the display height, or the window's when that is smaller (split screen), minus
        // the status bar; for a 1920 px display with a 72 px bar the crop is 1848 px tall from y=72.
        Bitmap screenshot = Bitmap.createBitmap(decorBitmap, 0, statusBarHeight, width, height
                - statusBarHeight);
        view.destroyDrawingCache();
        return screenshot;
    }

    /**
     * 保存bitmap
     */
    public void savePhotoCache(String filename, Bitmap bitmap) {
        // A null bitmap writes nothing. Otherwise a PNG goes to images/yourpackagename/<filename>
        // under the app cache directory, with folders created as needed; the correction action
        // always uses "bitmap", so each capture overwrites the last.
        if (bitmap == null) return;

        File folder = new File(getCacheDir(), "images/yourpackagename");
        if (!folder.isDirectory()) folder.mkdirs();

        File file = new File(folder, filename);

            /* 写入硬盘 */
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.d("CACHED_IMAGE", "Exception writing cache image", e);
        } finally {
            try {
                // Closing in finally releases the file even when compress fails, and close errors
                // are ignored.
                if (out != null) out.close();
            } catch (IOException ignore) {
            }
        }
    }


}
