/*
 * Shows a web page inside the activity: onCreate sets up the title bar and the WebView, then loads
 * the introduceUrl extra if there is one. A WebViewClient keeps the progress dialog up from page
 * start to page finish. Back presses walk the WebView history before closing, and the WebView is
 * torn down in onDestroy.
 */
package com.pelnevo.evaluations.activity.bookstore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.Utility;

/**
 * 书单说明：在 WebView 中打开书单的介绍页（introduceUrl，由书单详情带入）。
 */
public class BookSheetIntroduceActivity extends EventActivity {
    private WebView _webview;
    private ProgressDialogTools mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productintroduction);
        // Created before initView because the WebViewClient set up there calls this dialog on
        // every page load.
        mProgressDialog = new ProgressDialogTools(this);
        setTCPageName("书单说明");
        initView();

        String introduceUrl = getIntent().getStringExtra("introduceUrl");
        // With no URL nothing is loaded, and the page stays empty behind the toast.
        if (TextUtils.isEmpty(introduceUrl)) {
            showToast("暂无书单说明");
        } else {
            _webview.loadUrl(introduceUrl);
        }
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("书单说明");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        _webview = (WebView) findViewById(R.id.webview);
        _webview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, so server changes show at once but
        // nothing shows offline.
        _webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        _webview.getSettings().setUseWideViewPort(true);
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setDefaultTextEncodingName("UTF-8");
        _webview.getSettings().setDomStorageEnabled(true);
        _webview.setBackgroundColor(Color.TRANSPARENT);
        _webview.setWebChromeClient(new WebChromeClient());
        // 每次开始加载页面时显示进度框，加载完成后关闭
        _webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressDialog.startProgressDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressDialog.stopProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps clicked links inside this WebView instead of handing them
                // to another app.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened by links; the activity closes only when there is
        // no history left.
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
