/*
 * Shows the level description as a web page in a full-screen WebView, with the same rules popup as
 * the list screen. onCreate runs initView, which sets up the title bar, the WebView and its
 * progress dialog and may start the rules request from the "isShow" extra. getData then fetches a
 * set of page URLs and loads the "levelUrl" one into the main WebView. The rules path runs
 * getRule, initWebView and initOptionPop in turn and builds a second WebView inside a popup each
 * time. The back key steps back through the main WebView's history before it leaves the screen.
 */
package com.pelnevo.evaluations.activity.ranking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.TitleBar;

import org.json.JSONObject;

public class FlowerLevelDescH5Activity extends Activity {


	private PopupWindow popupWindow;
	/**
	 * Set by initWebView just before initOptionPop wraps it in popupWindow.
	 */
	private View layout_option;

	private WebView _webview;
	/**
	 * Progress dialog shown when a page starts loading in the main WebView and dismissed when it
	 * finishes.
	 */
	private SweetAlertDialog _pDialog = null;
	TitleBar titleBar;
	private boolean isShow=false;//是否显示小花说明

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productintroduction);
		initView();
		getData();
	}

	private void initView() {

		titleBar=(TitleBar)findViewById(R.id.title_bar);

		titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
		titleBar.setTitle("等级说明");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.addAction(new TitleBar.TextAction("小花规则") {
			@Override
			public void performAction(View view) {
				getRule(true);
			}
		});

		// The extra is read inside initView, so the rules request can start before the main page
		// request in getData.
		isShow=getIntent().getBooleanExtra("isShow",false);
		if(isShow) {
			getRule(true);
		}

		// Has to exist before any page load, since onPageStarted and onPageFinished use it without
		// a null check.
		_pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		_webview = (WebView) findViewById(R.id.webview);
		_webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches the main page fresh on each load rather than from the WebView
		// cache.
		_webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		_webview.getSettings().setUseWideViewPort(true);
		_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		_webview.getSettings().setLoadWithOverviewMode(true);
		_webview.getSettings().setAllowFileAccess(true);
		_webview.getSettings().setDefaultTextEncodingName("UTF-8");
		_webview.getSettings().setLoadWithOverviewMode(true);
		_webview.getSettings().setDomStorageEnabled(true);
		_webview.getSettings().setSupportZoom(true);
		_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//设置webview 背景透明
		_webview.setBackgroundColor(Color.TRANSPARENT);
		_webview.setHorizontalScrollBarEnabled(false);
		_webview.setVerticalScrollBarEnabled(false);
		_webview.setHorizontalFadingEdgeEnabled(false);
		_webview.setVerticalFadingEdgeEnabled(false);
		// Turns off the overscroll glow.
		_webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		_webview.setWebChromeClient(new WebChromeClient());
		_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs for every page start, including links followed inside the WebView;
				// onPageFinished hides the dialog again.
				_pDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				_pDialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false keeps navigation inside this WebView, which gives onBackPressed
				// a history to step back through.
				return false;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// With history present, back returns to the previous page; only on the first page does it
		// close the screen.
		if ( _webview != null  && _webview.canGoBack() ) {
			_webview.goBack();
		} else{
			super.onBackPressed();
		}
	}

	/**
	 * 获取数据
	 */
	private void getData(){


		// The response is a JSON string under "info". levelUrl, creditUrl and yaoqingUrl are all
		// read with getString, so any missing key throws and shows the error dialog instead of
		// loading a page. Only levelUrl is loaded, and a failed request leaves the WebView empty.
		new OkHttp3ClientMgr(this, ServerAction.GetHtmlUrl, null, new MyHandler() {
			@Override
			public void success(Message msg) {
				Bundle bundle = msg.getData();
				String s = bundle.getString("info");
				try {
					JSONObject jsonObject = new JSONObject(s);
					String levelUrl = jsonObject.getString("levelUrl");
					String creditUrl = jsonObject.getString("creditUrl");
					String yaoqingUrl = jsonObject.getString("yaoqingUrl");
					_webview.loadUrl(levelUrl);


				} catch (Exception e) {
					SweetAlertDialog alertDialog = new SweetAlertDialog(FlowerLevelDescH5Activity.this, SweetAlertDialog.ERROR_TYPE);
					alertDialog.setTitleText("提示");
					alertDialog.setContentText("" + e.getMessage());
					alertDialog.setConfirmText("确定");
					alertDialog.show();
				}
			}

			@Override
			public void failed(Message msg) {

			}
		}, OkHttp3ClientMgr.TYPE_GET);

	}

	/**
	 * 获取规则
	 */
	private void getRule(final boolean isShowRuleOption) {
		// Same contract as the list screen: result 1 opens the popup, other results and failed
		// requests change nothing, and exceptions are shown in an error dialog.
		new OkHttp3ClientMgrNonModel(ServerAction.GetFlowerRuleUrl, null, new MyHandler() {
			@Override
			public void success(Message msg) {
				// A page left before the answer arrives shows nothing on its closed window.
				if (isFinishing() || isDestroyed()) return;
				try {
					Bundle bundle = msg.getData();
					JSONObject jsonObject = new JSONObject(bundle.getString("info"));
					int result = jsonObject.getInt("result");
					if(result==1) {
						String url = jsonObject.getString("url");
						initWebView(url,isShowRuleOption);
					}

				} catch (Exception e) {
					SweetAlertDialog alertDialog = new SweetAlertDialog(FlowerLevelDescH5Activity.this, SweetAlertDialog.ERROR_TYPE);
					alertDialog.setTitleText("提示");
					alertDialog.setContentText("" + e.getMessage());
					alertDialog.setConfirmText("确定");
					alertDialog.show();
				}
			}

			@Override
			public void failed(Message msg) {

			}
		}, OkHttp3ClientMgrNonModel.TYPE_GET);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	






	/**
	 * 显示或关闭规则弹窗
	 */
	private void initOptionPop(boolean isShowRuleOption) {
		if (isShowRuleOption) {
			// Any earlier window is dismissed and dropped first, so repeated rule requests leave
			// one popup.
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}
			// Full-screen and focusable, anchored below titleBar; the background drawable lets
			// outside touches and the back key dismiss it.
			popupWindow = new PopupWindow(layout_option, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(titleBar, 0, 0);//显示在标题栏下方
			popupWindow.setOutsideTouchable(true);// 设置是否允许在外点击使其消失

		} else {
			// Dismissing keeps the object, and the next show request still replaces it.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow.setFocusable(false);
			}
		}
	}

	/**
	 * 显示小花积分规则
	 */
	public void initWebView(String url,boolean isShowRuleOption) {

		//加载弹框
		layout_option = getLayoutInflater().inflate(R.layout.layout_level_options, null);
		// The layout was freshly inflated above, so this popup WebView is separate from the main
		// _webview and has none of its progress dialog handling.
		WebView _WebView = (WebView) layout_option.findViewById(R.id.webview);
		TextView tvOk = (TextView)layout_option.findViewById(R.id.tv_ok);
		LinearLayout ll_container = (LinearLayout)layout_option.findViewById(R.id.ll_container);

		// Looks up popupWindow at click time, so it closes the current window.
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});

		// A tap on the container closes the popup like the OK text.
		ll_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});

		//WebView加载web资源
		_WebView.getSettings().setJavaScriptEnabled(true);
		_WebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		_WebView.getSettings().setUseWideViewPort(true);
		_WebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		_WebView.getSettings().setLoadWithOverviewMode(true);
		_WebView.getSettings().setAllowFileAccess(true);
		_WebView.getSettings().setDefaultTextEncodingName("UTF-8");
		_WebView.getSettings().setLoadWithOverviewMode(true);
		_WebView.getSettings().setDomStorageEnabled(true);
		_WebView.getSettings().setSupportZoom(true);
		_WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//设置webview 背景透明
		_WebView.setBackgroundColor(Color.TRANSPARENT);
		_WebView.setWebChromeClient(new WebChromeClient());
		_WebView.setVerticalScrollBarEnabled(false);
		_WebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}


		});
		// The load starts before initOptionPop shows the window, so the page fills in after the
		// popup appears.
		_WebView.loadUrl(url);
		initOptionPop(isShowRuleOption);
	}
}
