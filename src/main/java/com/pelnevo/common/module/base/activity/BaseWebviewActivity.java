/*
 * Builds its layout in code: a TitleBar whose left button finishes the activity, over a WebView
 * with JavaScript and DOM storage that fills the rest. Both views exist only once onCreate has
 * run, so subclasses must call setTitle, setJSInterface and loadUrl after it. Back presses step
 * through the WebView history before leaving. showProgress and dismissProgress hop to the UI
 * thread so the JavaScript bridge can call them from its own thread.
 */
package com.pelnevo.common.module.base.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pelnevo.common.module.base.widget.TitleBar;

/**
 * Base of the H5 screens: a title bar over one WebView. Subclasses set the title, hand in their
 * JavaScript bridge (exposed to the page as "android") and load the page URL they fetch.
 */
public class BaseWebviewActivity extends EventActivity {

    private TitleBar mTitleBar;
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(this);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a WebViewClient keeps links the page opens inside this WebView instead of
        // handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        // Height 0 with weight 1 lets the WebView take all the height below the title bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title bar takes a String, so a null title is shown as empty.
        mTitleBar.setTitle(title == null ? "" : title.toString());
    }

    public void setJSInterface(JavaScriptInterface jsInterface) {
        // An added interface becomes visible to pages loaded after this call, so it should come
        // before loadUrl.
        mWebView.addJavascriptInterface(jsInterface, "android");
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void showProgress() {
        // Bridge methods run on a WebView background thread, so the dialog work is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startProgressDialog();
            }
        });
    }

    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Walks back through the page history first and leaves the activity only when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown.
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * The page's bridge; subclasses add their @JavascriptInterface methods.
     */
    public static class JavaScriptInterface {
    }
}
