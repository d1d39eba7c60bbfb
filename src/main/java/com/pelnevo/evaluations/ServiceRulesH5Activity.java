/*
 * Shows the service terms in a WebView. onCreate binds the layout and runs initView, which sets up
 * the title bar, the WebView settings and a script bridge. It then loads either TextResource
 * wrapped in an HTML page or the current Url, and calls getUrl to fetch the rule page address from
 * the server and load it. While a page loads, a progress dialog is shown and its bar colour cycles
 * each second. The dialog closes when the page reaches 100 percent or
 * ServerAction.CONNECTION_TIMEOUT elapses. pDialog and timer are shared between
 * startProgressDialog and stopProgressDialog.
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

public class ServiceRulesH5Activity extends EventActivity {
    Context context;
    WebView webview;
    /**
     * Page address; it starts empty and getUrl replaces it with the url field from the server
     * response.
     */
    private String Url = "";
    private TitleBar titleBar;
    private String TextResource;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_webview);
        context = this;
        initView();

    }


    public void initView() {
        webview = (WebView) findViewById(R.id.webview);

        setTCPageName("服务条款");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("服务条款");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Progress below 100 opens the dialog, which startProgressDialog creates only once while
        // pDialog is set. Reaching 100 closes it and clears pDialog, so the next page load can
        // show it again.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    stopProgressDialog();
                } else {
                    startProgressDialog();
                }
            }
        });

        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        webview.setOnLongClickListener(new View.OnLongClickListener() {    //禁止长按事件
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // JavaScript and DOM storage are on, caching is off so each load goes to the network, and
        // zoom is disabled.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setUseWideViewPort(false);
        // Exposes a JavaScriptinterface instance to page scripts under the global name android.
        webview.addJavascriptInterface(new JavaScriptinterface(), "android");
        if (Build.VERSION.SDK_INT > 18) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setClickable(false);

        // Returning false lets this WebView load every navigated link itself.
        class MyWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        }
        webview.setWebViewClient(new MyWebViewClient());
        if (!StringUtils.isEmpty(TextResource)) {
            // Base and history URLs are null. The wrapper adds a device-width viewport and caps
            // images and videos at full width with automatic height, so they fit the screen.
            webview.loadDataWithBaseURL(null,
                    "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style>img{max-width:100%;height:auto}video{max-width:100%;height:auto}</style></head><body>" + TextResource + "</body></html>",
                    "text/html", "utf-8", null);
        } else {
            try {
                if (!StringUtils.isEmpty(Url)) {
                    getUrl();
                }
                webview.loadUrl(Url);
            } catch (Throwable th) {
            }
        }
        // Runs after the initial load in either branch, so the address from the server replaces
        // whatever was shown first.
        getUrl();
    }

    /**
     * GET request to ServerAction.GetRule with no parameters. On success the response's info
     * string is parsed as JSON, and its url field is stored and loaded. A parse error or missing
     * field is caught and the current page stays. Any request failure shows a generic error
     * dialog.
     */
    public void getUrl() {
        new OkHttp3ClientMgr(ServiceRulesH5Activity.this, ServerAction.GetRule, null, new MyHandler() {
            @Override
            public void success(Message msg) {
                String info = msg.getData().getString("info");
                try {
                    JSONObject obj = new JSONObject(info);
                        Url = obj.getString("url");
                        webview.loadUrl(Url);
                } catch (Exception e) {

                }
            }

            @Override
            public void failed(Message msg) {
                SweetAlertDialog pDialog = new SweetAlertDialog(ServiceRulesH5Activity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("提示");
                pDialog.setContentText("出现未知错误");
                pDialog.setConfirmText("确定");
                pDialog.show();
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    private SweetAlertDialog pDialog;

    /**
     * Creates the dialog only when none exists, so repeated progress callbacks during one load
     * neither stack dialogs nor start more timers. The dialog cannot be cancelled by the back key
     * or by touching outside it.
     */
    private void startProgressDialog() {
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            try {
                // Shows the dialog only while the activity is not finishing. If show throws, the
                // field is cleared and the timer below is not created.
                if (context != null && ((Activity) context).isFinishing() == false) {
                    if (pDialog.isShowing() == false) {
                        pDialog.show();
                    }
                }
            } catch (Exception e) {
                pDialog = null;
                return;
            }

            // 超时后取消，期间循环切换进度条颜色
            timer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {

                // Position in a cycle of seven colour slots; the third and seventh slots use the
                // same colour.
                int index = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (context != null) {
                        switch (index) {
                            case 0:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(R.color.blue_btn_bg_color));
                                break;
                            case 1:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(R.color.material_deep_teal_50));
                                break;
                            case 2:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(R.color.success_stroke_color));
                                break;
                            case 3:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            case 4:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(R.color.material_blue_grey_80));
                                break;
                            case 5:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(R.color.warning_stroke_color));
                                break;
                            case 6:
                                pDialog.getProgressHelper().setBarColor(
                                        context.getResources().getColor(R.color.success_stroke_color));
                                break;
                        }
                        // Wraps from 7 back to 0, so with one tick per second the colours repeat
                        // every seven seconds.
                        index++;
                        if (index == 7) {
                            index = 0;
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (pDialog.isShowing()) {
                        pDialog.dismissWithAnimation();
                    }
                }
            };
            timer.start();
        }
    }

    private CountDownTimer timer;

    /**
     * Cancels the colour timer first so no tick touches the dialog after dismissal, then clears
     * pDialog so a later load can create a fresh one.
     */
    private void stopProgressDialog() {
        if (timer != null) {
            timer.cancel();

        }
        if (pDialog != null) {
            pDialog.dismissWithAnimation();
            pDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            try {
                webview.removeAllViews();
                webview.destroy();
            } catch (Throwable ex) {
            }
        }


        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back in the WebView history when possible and returns true; otherwise it finishes the
     * activity and returns false.
     */
    private boolean doBack() {
        if (webview.canGoBack()) {
            webview.goBack();
            return true;
        } else {
            finish();
            return false;
        }
    }


    public class JavaScriptinterface {

        @JavascriptInterface
        public synchronized void fullScreen(String erro) {

        }

    }
}
