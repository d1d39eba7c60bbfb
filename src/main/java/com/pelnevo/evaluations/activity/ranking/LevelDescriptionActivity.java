/*
 * Shows a level description page in a WebView and, on request, a rules page in a popup. onCreate
 * sets the layout, initView configures the title bar, progress dialog and WebView, and then
 * getData fetches page URLs and loads levelUrl. The progress dialog stays up from page start to
 * page finish. The title-bar action calls getRule, which passes the URL from its reply to
 * initWebView. initWebView inflates a fresh layout_option with its own WebView, and initOptionPop
 * then wraps that view in a PopupWindow under the title bar. Back steps through the main WebView's
 * history before leaving the activity.
 */
package com.pelnevo.evaluations.activity.ranking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class LevelDescriptionActivity extends Activity{
	
	/**
	 * Created in initView, which onCreate runs before getData, so it exists when onPageStarted
	 * first shows it.
	 */
	private SweetAlertDialog _pDialog;
	private WebView _webview;
	/**
	 * Shared by initWebView and initOptionPop: the view has to be inflated before the window is
	 * built around it.
	 */
	private View layout_option;
    private PopupWindow popupWindow;
	
	TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productintroduction);
		initView();
		getData();
	}
	
	private void initView(){
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
		titleBar.setTitle("等级说明");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The action passes true, so each tap fetches the rule URL again and builds a new popup.
		titleBar.addAction(new TitleBar.TextAction("小花规则") {
            @Override
            public void performAction(View view) {
            	getRule(true);
            }
        });
		
		// Built once and reused for every page load of the main WebView.
		_pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		_pDialog.setTitleText("Loading...");
		_pDialog.setContentText("请稍候");

		_webview = (WebView) findViewById(R.id.webview);
		
		_webview.getSettings().setJavaScriptEnabled(true);
		_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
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
		_webview.setBackgroundColor(Color.TRANSPARENT); 
		_webview.setHorizontalScrollBarEnabled(false);
		_webview.setVerticalScrollBarEnabled(false);
		_webview.setHorizontalFadingEdgeEnabled(false);
		_webview.setVerticalFadingEdgeEnabled(false);
		_webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		_webview.setWebChromeClient(new WebChromeClient());
		// Returning false lets every link load inside this WebView, which builds the history that
		// onBackPressed steps back through.
		_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
			/** 网页开始加载
			 * 
			 * @param view
			 * @param url
			 * @param favicon
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				_pDialog.show();
				super.onPageStarted(view, url, favicon);
			}
			
			/** 网页加载完成
			 * 
			 * @param view
			 * @param url
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				_pDialog.dismiss();
			}
		});
	}
	
	/** 点击返回键时，后退网页或者退出
	 */
	public void onBackPressed() {
		if( _webview != null && _webview.canGoBack() )
			_webview.goBack();
		else
			super.onBackPressed();
	}
	
	private void getData() {
		// The request carries no parameters; its reply's info must be a JSON object.
		new OkHttp3ClientMgr(this, ServerAction.GetHtmlUrl, null, new MyHandler() {
			public void success(Message msg) {
				String info = msg.getData().getString("info");
				try {
					JSONObject obj = new JSONObject(info);

					String levelUrl = obj.getString("levelUrl");
					// getString throws JSONException when any of the three keys is absent, so the
					// page loads only if all three are present; otherwise the error dialog shows
					// the exception message.
					obj.getString("creditUrl");
					obj.getString("yaoqingUrl");
					
					_webview.loadUrl(levelUrl);
				} catch (Exception ex) {
					SweetAlertDialog sd = new SweetAlertDialog(LevelDescriptionActivity.this, SweetAlertDialog.ERROR_TYPE);
					sd.setTitleText("提示");
					sd.setContentText(ex.getMessage() + "");
					sd.setConfirmText("确定");
					sd.show();
				}
			}

			public void failed(Message msg) {
			}
		}, OkHttp3ClientMgr.TYPE_GET);
	}

	/**
	 * 获取小花规则
	 */
	private void getRule(final boolean flag) {
		// This client takes no Context; the popup is built only when result is 1, and any other
		// result shows nothing.
		new OkHttp3ClientMgrNonModel(ServerAction.GetFlowerRuleUrl,null,new MyHandler(){
			@Override
			public void success(Message msg) {
				// A page left before the answer arrives shows nothing on its closed window.
				if (isFinishing() || isDestroyed()) return;
				try{
					String info = msg.getData().getString("info");
					JSONObject obj = new JSONObject(info);
					int result = obj.getInt("result");
					if(result == 1){
						String url = obj.getString("url");
						initWebView(url,flag);
					}
				}catch(Exception ex){
					SweetAlertDialog sd = new SweetAlertDialog(LevelDescriptionActivity.this, SweetAlertDialog.ERROR_TYPE);
					sd.setTitleText("提示");
					sd.setContentText(ex.getMessage()+"");
					sd.setConfirmText("确定");
					sd.show();
				}
			}
			@Override
			public void failed(Message msg) {
			}
		},OkHttp3ClientMgrNonModel.TYPE_GET);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initOptionPop(boolean show_flag) {
		// With true, any old popup is dismissed and dropped before a new one wraps the latest
		// layout_option, so only one rules window is open at a time; false just dismisses the
		// current one.
		if (show_flag) {
			if (popupWindow != null) {
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				popupWindow = null;
			}
			// The window fills the screen below the title bar and is focusable, so it receives key
			// and touch input while shown.
			popupWindow = new PopupWindow(layout_option, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(titleBar, 0, 0);
			popupWindow.setOutsideTouchable(true);

		} else {
			if (popupWindow != null) {
				popupWindow.dismiss();
			    popupWindow.setFocusable(false);
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(String url,boolean flag) {
		// A new layout is inflated on every call, giving each rules request its own WebView;
		// layout_option must be assigned before initOptionPop reads it.
		layout_option = getLayoutInflater().inflate(R.layout.layout_level_options, null);
		WebView webview = (WebView) layout_option.findViewById(R.id.webview);
		TextView tv_ok = (TextView)layout_option.findViewById(R.id.tv_ok);
		LinearLayout ll = (LinearLayout)layout_option.findViewById(R.id.ll_container);
		// Both the OK text and the outer container dismiss the popup.
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( popupWindow != null ){
					popupWindow.dismiss();
				}
			}
		});
		
		ll.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( popupWindow != null ){
					popupWindow.dismiss();
				}
			}
		});
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setBackgroundColor(Color.TRANSPARENT); 
		webview.setWebChromeClient(new WebChromeClient());
		webview.setVerticalScrollBarEnabled(false); 
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
				@Override
				public void onPageFinished(WebView view, String url) {
				}
		});
		// The page starts loading before the window opens; flag decides whether initOptionPop
		// shows a new window or dismisses the current one.
		webview.loadUrl(url);
		
		initOptionPop(flag);
	}
}
