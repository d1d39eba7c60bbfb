/*
 * Shows the page given in the "url" extra in a WebView with JavaScript, DOM storage and zoom
 * enabled and caching turned off. Page script can reach a bridge object named "android". Through
 * it the page can close the screen, start a share with its own link, image, title and text, or
 * open the book detail screen for a book id. Links load inside the same WebView, and a page with a
 * certificate error is not loaded.
 */
package com.pelnevo.common.module.event.activity;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnevo.common.R;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.share.ShareHandler;
import com.pelnevo.common.share.ShareInfoBean;

public class EventWebActivity extends EventActivity {

	private WebView webview;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_webview);
		init();
	}

	private void init() {
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		//设置缓存模式  不使用缓存，始终从网络获取
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setUseWideViewPort(true);

		// The SINGLE_COLUMN layout algorithm is applied only on platform levels above
		// JELLY_BEAN_MR2.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
			webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDomStorageEnabled(true);

		//支持缩放
		webview.getSettings().setSupportZoom(true);
		//支持新窗口
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// A transparent background lets the activity layout show behind the page and in any area
		// the page does not cover.
		webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webview.setWebChromeClient(new WebChromeClient());
		// Script calls these methods as, for example, window.android.back(); only methods marked
		// @JavascriptInterface are reachable from the page.
		webview.addJavascriptInterface(new JavaScriptinterface(), "android");
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false makes the WebView load each link itself rather than hand it to
				// another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public void onReceivedSslError(WebView view,
									SslErrorHandler handler, SslError error) {
				// 证书无效时终止加载
				if (handler != null) {
					handler.cancel();
				}
			}

		});

		// The page to show comes in the "url" extra, as the app's other web screens take it.
		url = getIntent().getStringExtra("url");
		webview.loadUrl(url);
	}


	public class JavaScriptinterface {

		@JavascriptInterface
		public void back() {
			finish();
		}

		@JavascriptInterface
		public void share(String url,String imageUrl,String title,String content) {
			ShareHandler shareHandler=new ShareHandler();
			ShareInfoBean shareInfoBean=new ShareInfoBean();
			shareInfoBean.setTitle(title);
			shareInfoBean.setUrl(url);
			shareInfoBean.setContent(content);
			shareInfoBean.setImageUrl(imageUrl);
			// The title doubles as the site name and the link doubles as the site URL, so four
			// values from the page fill six share fields.
			shareInfoBean.setSiteName(title);
			shareInfoBean.setSiteUrl(url);
			shareHandler.share(EventWebActivity.this,shareInfoBean);
		}

		@JavascriptInterface
		public void goToBookDetail(int id) {
			// The page's id is passed as the int extra "bookId" to the
			// "/bookstore/BookDetailActivity" route, which ARouter resolves to its registered
			// screen.
			ARouter.getInstance().build("/bookstore/BookDetailActivity").withInt("bookId", id).navigation();
		}
	}


}
