/*
 * Shows the season rules as a web page: onCreate sets up the title bar with a back button,
 * configures the WebView, then calls getRuleUrl, whose response supplies the page URL. The WebView
 * is configured before the request so its settings apply when handleRequestResult loads the URL.
 */
package com.pelnevo.common.module.season.activity;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnevo.common.R;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.widget.TitleBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SeasonRulesActivity extends EventActivity {

    private TitleBar mTitleBar;
    private WebView webview;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.season_activity_season_rules);
        setTCPageName("赛季规则");
        webview = (WebView) findViewById(R.id.webview);
        mTitleBar = (TitleBar) findViewById(R.id.view_titlebar);
        mTitleBar.setTitleColor(SeasonRulesActivity.this.getResources().getColor(R.color.title_color));
        mTitleBar.setTitle("赛季规则");
        mTitleBar.setLeftImageResource(R.drawable.icon_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeasonRulesActivity.this.finish();
            }
        });


        webview.getSettings().setJavaScriptEnabled(true);
        //不读缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.getSettings().setPluginState(WebSettings.PluginState.ON);


        //自适应屏幕
        webview.getSettings().setUseWideViewPort(true);
        // SINGLE_COLUMN is set only on API 19 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAllowFileAccess(true);

        webview.getSettings().setDefaultTextEncodingName("UTF-8");

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);//保存本地缓存
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Transparent, so the activity's background shows behind the page.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setWebChromeClient(new WebChromeClient());

        webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            }

            // Returning false lets this WebView open links itself instead of handing them to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            // Any certificate error cancels the load, so such a page is not shown.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                if (handler != null) {
                    handler.cancel();
                }
            }
        });

        getRuleUrl();
    }

    private void getRuleUrl() {
        MyHandler myHandler = new MyHandler() {
            // The response body arrives in the message bundle under "info" and is passed on as
            // JSON text.
            public void success(Message msg) {
                Bundle bd = msg.getData();
                handleRequestResult(bd.getString("info"));
            }

            public void failed(Message msg) {
                Bundle bd = msg.getData();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        OkHttp3ClientMgr okHttp = new OkHttp3ClientMgr(this, ServerAction.GetSeasonRuleUrl, null, myHandler, OkHttp3ClientMgr.TYPE_GET);
    }

    /**
     * Expects a JSON object with a "url" field; an empty object or an empty url loads nothing, and
     * malformed JSON or a missing "url" is caught and only printed.
     */
    private void handleRequestResult(String strResult) {
        try {
            JSONObject json = new JSONObject(strResult);
            if (json.length() > 0) {
                url = json.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    webview.loadUrl(url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
