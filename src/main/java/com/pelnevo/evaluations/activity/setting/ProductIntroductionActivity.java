/*
 * Loads one saved web page in a WebView and keeps navigation inside it. onCreate must run initView
 * before loadUrl, because initView sets up the WebView, its settings and the progress dialog that
 * its client uses. The Back key then steps through the WebView's history before closing the
 * screen.
 */
package com.pelnevo.evaluations.activity.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.sp.SysSP;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

/**
 * 产品介绍：在 WebView 中打开登录时服务器返回并保存的“关于我们”页面地址。
 */
public class ProductIntroductionActivity extends Activity {
    private WebView _webview;
    private SweetAlertDialog _pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_productintroduction);
        initView();

        String url = new SysSP(this).getAboutUsUrl();
        // 地址在登录时保存，未保存过时页面留空
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "暂无产品介绍", Toast.LENGTH_SHORT).show();
        } else {
            _webview.loadUrl(url);
        }
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("产品介绍");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created before the WebView client is attached, because onPageStarted and onPageFinished
        // call it.
        _pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        _webview = (WebView) findViewById(R.id.webview);
        _webview.getSettings().setJavaScriptEnabled(true);
        // With no cache, each visit fetches the page again from the network.
        _webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A wide viewport with overview mode scales the page to the screen width, and the
        // single-column layout narrows text blocks to fit.
        _webview.getSettings().setUseWideViewPort(true);
        _webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // DOM storage is enabled for pages whose scripts use web storage.
        _webview.getSettings().setDomStorageEnabled(true);
        _webview.setBackgroundColor(Color.TRANSPARENT);
        _webview.setHorizontalScrollBarEnabled(false);
        _webview.setVerticalScrollBarEnabled(false);

        _webview.setWebChromeClient(new WebChromeClient());
        // 页面开始加载时显示进度框，加载完成后关闭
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so followed links enter
                // the back history that onBackPressed uses.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the WebView has history and finishes the activity
        // only once none is left.
        if (_webview != null && _webview.canGoBack()) {
            _webview.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utility.destroyWebView(_webview);
    }
}
