/*
 * Shows the terms-of-service page in a WebView whose address comes from the server's GetRule
 * action. initView configures the WebView and then calls getUrl; the success callback reads "url"
 * from the JSON reply, stores it in Url and loads it. When TextResource holds HTML, initView
 * instead wraps it in a page and loads it directly. The WebChromeClient links page progress to a
 * progress dialog: updates below 100 call startProgressDialog, which builds the dialog and a
 * colour-cycling timer only when none exists, and 100 calls stopProgressDialog to cancel both. The
 * back key steps back through WebView history before closing the screen.
 */
package com.pelnevo.evaluations;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.ta.utdid2.android.utils.StringUtils;

import org.json.JSONObject;

public class WebViewActivity extends EventActivity {


    /**
     * When non-empty, initView renders this text as the body of a generated HTML page instead of
     * loading Url.
     */
    private String TextResource;
    Context context;
    /**
     * Created together with pDialog in startProgressDialog and cancelled in stopProgressDialog.
     */
    private CountDownTimer timer;
    /**
     * Null means no progress dialog exists. This lets repeated progress callbacks below 100 call
     * startProgressDialog without stacking dialogs.
     */
    private SweetAlertDialog pDialog;
    /**
     * Set from the "url" field of the GetRule reply and then loaded.
     */
    private String Url="";
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        context = this;
        initView();
    }

    WebView webview;

    public void initView() {

        webview = (WebView) findViewById(R.id.webview);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("服务条款");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a report of exactly 100 closes the dialog. Every intermediate value just
                // re-requests it, which has no effect while one exists.
                if (newProgress == 100) {
                    stopProgressDialog();
                    // 网页加载完成
                } else {
                    startProgressDialog();
                    // 加载中
                }
            }
        });


        // Returning true consumes the long press, so the WebView's own long-press handling is
        // skipped.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });



        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setUseWideViewPort(false);// 不能用html的viewport标签
        // Exposes a JavaScriptinterface instance to page scripts as the global object "android";
        // its one method, fullScreen, has an empty body.
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");

        //适配屏幕
        if (Build.VERSION.SDK_INT > 18) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webview.getSettings().setLoadWithOverviewMode(true);
         // 设置是否允许WebView使用File协议
        webview.getSettings().setAllowFileAccess(true);
        // 设置编码格式
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);// 开启localStorage;
        webview.getSettings()
                .setSupportZoom(false);

        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webview.setClickable(false);
        // Returning false lets the WebView load every link the page navigates to itself, instead
        // of handing it to another app.
        class MyWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        }
        webview.setWebViewClient(new MyWebViewClient());

        // The generated page sets a device-width viewport and caps img and video width at 100%
        // with auto height, so wide media scales to the screen. It loads with a null base URL.
        if (!StringUtils.isEmpty(TextResource)) {

            webview.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                    + "<style>img{max-width:100%;height:auto}video{max-width:100%;height:auto}</style></head><body>"
                    + TextResource + "</body></html>", "text/html", "utf-8", null);
        } else {
            // Url is only assigned in getUrl's success callback, so here it still holds whatever
            // value it had before this call.
            try {
                if(!StringUtils.isEmpty(Url)){
                    getUrl();
                }
                webview.loadUrl(Url);
            } catch (Throwable e) {
            }
        }
        // This request supplies the actual address. Its reply arrives asynchronously and calls
        // loadUrl again.
        getUrl();

    }
    /**
     * Sends a GET with no parameters. On success it stores the reply's "url" and loads it; a parse
     * error is caught and leaves the page unchanged. On failure it shows a generic "unknown error"
     * dialog.
     */
    public void getUrl(){
        new OkHttp3ClientMgr(this, ServerAction.GetRule, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");

                    try {
                        JSONObject object = new JSONObject(info);
                        Url=object.getString("url");
                        webview.loadUrl(Url);
                    } catch (Exception e) {
                    }
            }
            @Override
            public void failed(Message msg) {
                SweetAlertDialog sd=new SweetAlertDialog(WebViewActivity.this,SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("提示");
                sd.setContentText("出现未知错误");
                sd.setConfirmText("确定");
                sd.show();
            }
        },OkHttp3ClientMgr.TYPE_GET);

    }




    public class JavaScriptinterface {
        @JavascriptInterface
        public synchronized void fullScreen(String url) {

        }

    }

    /**
     * 加载动画
     */
    private void startProgressDialog() {
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(context,
                    SweetAlertDialog.PROGRESS_TYPE);

            pDialog.setTitleText("请稍候...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            try {
                // The dialog is shown only while the activity is not finishing and the dialog is
                // not already showing.
                if (context != null && !((Activity) context).isFinishing()
                        && !pDialog.isShowing()) {
                    pDialog.show();
                }
            } catch (Exception e) {
                // If show throws, pDialog is cleared and the timer below is not started, since it
                // uses pDialog in onTick and onFinish.
                pDialog = null;
                return;
            }
            // Runs for ServerAction.CONNECTION_TIMEOUT ms, ticking once per second, and changes
            // the progress bar colour on each tick.
            timer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {
                int i = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (context != null) {
                        // i walks 0 to 6, one colour each. After the seventh tick i becomes 7 and
                        // is reset to 0, so the sequence repeats every seven seconds and the
                        // default branch is never reached.
                        switch (i) {
                            case 0:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(
                                                R.color.blue_btn_bg_color));
                                break;
                            case 1:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(
                                                R.color.material_deep_teal_50));
                                break;
                            case 2:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(
                                                R.color.success_stroke_color));
                                break;
                            case 3:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(
                                                R.color.material_deep_teal_20));
                                break;
                            case 4:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(
                                                R.color.material_blue_grey_80));
                                break;
                            case 5:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(
                                                R.color.warning_stroke_color));
                                break;
                            case 6:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(
                                                R.color.success_stroke_color));
                                break;
                            default:
                                break;
                        }
                        i++;
                        if (i == 7) {
                            i = 0;
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // If the page has not finished by the timeout, the dialog is dismissed here.
                    // pDialog stays non-null, so later progress updates do not create a new dialog
                    // until stopProgressDialog clears it.
                    if (pDialog.isShowing()) {
                        pDialog.dismissWithAnimation();
                    }
                }
            };
            timer.start();
        }

    }

    /**
     * 停止加载动画
     */
    private void stopProgressDialog() {
        if (timer != null) {
            timer.cancel();
        }
        // Clearing pDialog lets the next load below 100 build a fresh dialog and timer. A second
        // call only cancels the already-cancelled timer again.
        if (pDialog != null) {
            pDialog.dismissWithAnimation();
            pDialog = null;
        }

    }
    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView destroyed before super.onDestroy. Any Throwable
        // from either call is ignored so teardown still completes.
        if (webview != null) {
            try {
                webview.removeAllViews();
                webview.destroy();
            } catch (Throwable e) {
            }
        }
        super.onDestroy();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With history available, the back key goes back one page and is consumed.
                // Otherwise the screen finishes and the key still falls through to
                // super.onKeyDown.
                if (webview.canGoBack()) {
                    webview.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                } else {
                    finish();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }



}
