/*
 * Shows the credit rules page in a WebView. onCreate sets the layout, builds the title bar,
 * progress dialog and WebView, then asks the server for the page address. The reply is parsed as
 * JSON and its creditUrl is loaded, while the WebViewClient shows the progress dialog when a page
 * starts and dismisses it when the page finishes. Back walks the WebView history before closing
 * the screen, and onDestroy passes the WebView to Utility.destroyWebView.
 */
package com.pelnevo.evaluations.activity.giftshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class CreditDescriptionActivity extends Activity {
    private WebView _webview;
    /**
     * Shared by the page start and finish callbacks, so one dialog covers every navigation in the
     * WebView.
     */
    private SweetAlertDialog _pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_productintroduction);
        // initView must run before getData, because the success callback loads into _webview and
        // the page callbacks use _pDialog.
        initView();
        getData();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("积分规则");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        // The left title-bar button closes the screen directly, skipping the WebView history that
        // the back key walks.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        _pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        _webview = (WebView) findViewById(R.id.webview);

        _webview.getSettings().setJavaScriptEnabled(true);//设置可以运行JS脚本
        // LOAD_NO_CACHE makes each load fetch the page from the network instead of reusing cached
        // content.
        _webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        _webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // A wide viewport with overview mode zooms the page out to fit the screen width.
        _webview.getSettings().setUseWideViewPort(true);
        _webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setAllowFileAccess(true);
        _webview.getSettings().setDefaultTextEncodingName("UTF-8");
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setDomStorageEnabled(true);//开启DOM存储
        _webview.getSettings().setSupportZoom(true);//支持缩放
        _webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // A transparent background lets the layout behind the WebView show through before and
        // around the page.
        _webview.setBackgroundColor(Color.TRANSPARENT);
        _webview.setHorizontalScrollBarEnabled(false);
        _webview.setVerticalScrollBarEnabled(false);
        _webview.setHorizontalFadingEdgeEnabled(false);

        _webview.setVerticalFadingEdgeEnabled(false);
        _webview.setOverScrollMode(_webview.OVER_SCROLL_NEVER);

        _webview.setWebChromeClient(new WebChromeClient());
        // Each navigation fires onPageStarted and then onPageFinished, so the progress dialog
        // shown at the start is dismissed once the page is done.
        _webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                _pDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                _pDialog.dismiss();
            }

            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; the screen closes only when
        // no history is left.
        if(_webview != null && _webview.canGoBack()) {
            _webview.goBack();
            return;
        }

        super.onBackPressed();
    }

    private void getData() {
        // The request carries a single parameter, comfrom, set to "0".
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("comfrom", "0");
        OkHttp3ClientMgr client = new OkHttp3ClientMgr(
                this,
                ServerAction.GetHtmlCreditUrl,
                param,
                new MyHandler() {

                    @Override
                    public void success(Message msg) {
                        Bundle bundle = msg.getData();
                        // The reply body arrives in the message Bundle under the "info" key.
                        String strBack = bundle.getString("info");

                        try {
                            JSONObject entry = new JSONObject(strBack);
                            String creditUrl = entry.getString("creditUrl");
                            _webview.loadUrl(creditUrl);
                        } catch (Exception e) {
                            SweetAlertDialog dialog = new SweetAlertDialog(CreditDescriptionActivity.this, SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitleText("提示");
                            dialog.setContentText(""+e.getMessage());
                            dialog.setConfirmText("确定");
                            dialog.show();
                        }
                    }

                    @Override
                    public void failed(Message msg) {

                    }
                },
                0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and hands the WebView to Utility.destroyWebView.
        Utility.destroyWebView(_webview);
    }

}
