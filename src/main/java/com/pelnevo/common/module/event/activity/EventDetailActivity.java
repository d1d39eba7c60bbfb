/*
 * Shows one event's detail page in a WebView with a bottom button bar that depends on the user's
 * role and their state for this event. On creation it reads activityId from the intent, sets up
 * the title bar, share action and WebView, then asks the server for the page URL and event data.
 * handleRequestResult stores that state and loads the page, and initBottom rebuilds the buttons
 * from it. Joining, or returning from a successful work submission, repeats the server request so
 * the buttons reflect the new state. Page scripts can call the JavaScriptinterface methods to open
 * other screens or close this one.
 */
package com.pelnevo.common.module.event.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.communiation.MyHandler;
import com.pelnevo.common.communiation.OkHttp3ClientMgr;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.communiation.ServerManager;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.event.bean.EventBean;
import com.pelnevo.common.share.ShareHandler;
import com.pelnevo.common.share.ShareInfoBean;
import com.pelnevo.common.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends EventActivity {
	private TitleBar title_bar;
	private WebView webview;
	private Button btnJoin, btnCommit;
	private LinearLayout ll_bottom;
	/**
	 * Read from the "activityId" intent extra, defaulting to 0; it is sent in every request and
	 * passed to the screens opened from here.
	 */
	private int activityId;
	/**
	 * Set from the server response and used both for loading the WebView and as the shared link.
	 */
	private String url;
	/**
	 * Stays null until the first successful response, so the share action does nothing before
	 * then.
	 */
	private EventBean eventBean;

	/**
	 * Matched in onActivityResult to refresh the page data after works are submitted.
	 */
	private static final int REQUEST_CODE_SUBMIT_WORKS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event1);
		init();
	}

	/**
	 * isEnd, isJoin and workId are written only by handleRequestResult and read by initBottom to
	 * pick button states.
	 */
	private boolean isEnd = false; //活动是否结束
	private boolean isJoin = false; //用户是否已参与
	private int workId = 0; //作品id
	private void init() {
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		activityId = getIntent().getIntExtra("activityId", 0);
		title_bar = (TitleBar) findViewById(R.id.title_bar);
		webview = (WebView) findViewById(R.id.webview);
		btnJoin = (Button) findViewById(R.id.btn_join);
		btnCommit = (Button) findViewById(R.id.btn_commit);

		title_bar.setTitle("活动详情");
		title_bar.setLeftImageResource(R.drawable.icon_back);
		title_bar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				 finish();
			}
		});

		title_bar.addAction(new TitleBar.ImageAction(R.drawable.icon_nav_article_share)
		{
			@Override
			public void performAction(View view) {
                ShareHandler shareHandler = new ShareHandler();
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                // Sharing needs the event title, intro and image, so it is skipped until the
                // detail data has arrived.
                if (eventBean == null) {
                    return;
                }
                shareInfoBean.setTitle(eventBean.getTitle());
                shareInfoBean.setUrl(url);
                shareInfoBean.setContent(eventBean.getIntroduce());
                shareInfoBean.setImageUrl(eventBean.getImageUrl());
                shareInfoBean.setSiteName(eventBean.getTitle());
                shareInfoBean.setSiteUrl(url);
                shareHandler.share(EventDetailActivity.this, shareInfoBean);
			}
		});

		// 启用支持javascript
		WebSettings settings = webview.getSettings();
		// Required for the page's scripts to call the "android" interface registered below.
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不读取缓存
		settings.setPluginState(WebSettings.PluginState.ON);
		// 设置自适应屏幕，两者合用
		settings.setUseWideViewPort(true);
		// The single-column layout algorithm is applied only on KitKat and later, that is, above
		// API 18.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLoadWithOverviewMode(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setWebChromeClient(new WebChromeClient());
		// Page scripts reach these methods through a global object named android, for example
		// android.back().
		webview.addJavascriptInterface(new JavaScriptinterface(), "android");
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding, so such a page
				// does not display.
				if (handler != null)
					handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link loading inside this WebView rather than handing
				// it to another app.
				return false;
			}
		});

		// The rest of the screen waits on this request: nothing loads and no buttons are set until
		// the response is handled.
		getDetailUrl();
	}

	//获取活动详情地址
	private void getDetailUrl() {
		MyHandler handler = new MyHandler() {
			@Override
			public void success(Message msg) {
				// The server's JSON arrives as the "info" string in the message bundle.
				handleRequestResult(msg.getData().getString("info"));
			}
			@Override
			public void failed(Message msg) {
				// The failure callback takes no action, so the page and bottom bar stay as they
				// were.
				msg.getData();
			}

		};

		Map<String,String> hashMap = new HashMap<String, String>();
		hashMap.put("activityId", ""+activityId);
		// Tells the server which role's page to return: 0 for students, 1 otherwise.
		hashMap.put("type", BaseApplication.getInstance().isStudent() ? String.valueOf(0) : String.valueOf(1));
		// Only the constructor is called and no reference is kept; results come back through the
		// handler above.
		new OkHttp3ClientMgr(this, ServerAction.GetActivityUrl,hashMap, handler,OkHttp3ClientMgr.TYPE_GET);
	}

	private void handleRequestResult(String info) {
		try {
			JSONObject jsonObject = new JSONObject(info);
			// An empty JSON object leaves all fields unchanged and loads nothing.
			if(jsonObject.length()>0){
				url = jsonObject.getString("url");
				Gson gson = new Gson();
				Type type = new TypeToken<EventBean>() {}.getType();
				eventBean = gson.fromJson(jsonObject.getString("activity"), type);
				// Compares two time strings directly; this orders them correctly only when endTime
				// uses the same zero-padded yyyy-MM-dd HH:mm:ss layout.
				isEnd = eventBean.getEndTime().compareTo(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss")) < 0;
				// getInt throws JSONException when a key is absent, which is caught below; url and
				// eventBean are already set by then, but the page is not loaded.
				isJoin = jsonObject.getInt("participantId") > 0;
				workId = jsonObject.getInt("workId");

				// An empty URL skips both the page load and the button setup, so the bottom bar
				// keeps its layout state.
				if(!TextUtils.isEmpty(url)){
					webview.loadUrl(url);
					initBottom();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Students see one of five button states, chosen by whether the event has ended, whether they
	 * have joined, and whether workId is above zero. Others get a single recommend button, and the
	 * commit button is hidden. Because this runs again after each refresh, a listener set on an
	 * earlier pass stays on a button unless a later pass replaces it.
	 */
	private void initBottom() {
		ll_bottom.setVisibility(View.VISIBLE);
		if(BaseApplication.getInstance().isStudent()){
			if(isEnd){
				btnJoin.setText("报名");
				btnJoin.setBackgroundResource(R.color.light_gray);
				btnJoin.setTextColor(Color.parseColor("#555555"));
				btnJoin.setEnabled(false);

				if(workId > 0){//已提交作品
					btnCommit.setText("查看作品");
					btnCommit.setBackgroundResource(R.color.dark_yellow);
					btnCommit.setTextColor(Color.parseColor("#ffffff"));
					btnCommit.setEnabled(true);
					btnCommit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) { //查看作品
							Intent intent = new Intent(mContext, WorksViewActivity.class);
							intent.putExtra("work_id", workId);
							mContext.startActivity(intent);
						}
					});
				} else {//未提交作品
					btnCommit.setText("提交作品");
					btnCommit.setBackgroundResource(R.color.light_gray);
					btnCommit.setTextColor(Color.parseColor("#555555"));
					btnCommit.setEnabled(false);
				}
			} else {
				if(isJoin){//已报名
					btnJoin.setText("报名");
					btnJoin.setBackgroundResource(R.color.light_gray);
					btnJoin.setTextColor(Color.parseColor("#555555"));
					btnJoin.setEnabled(false);

					if(workId > 0){//已提交作品
						btnCommit.setText("查看作品");
						btnCommit.setBackgroundResource(R.color.dark_yellow);
						btnCommit.setTextColor(Color.parseColor("#ffffff"));
						btnCommit.setEnabled(true);
						btnCommit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) { //查看作品
								Intent intent = new Intent(mContext, WorksViewActivity.class);
								intent.putExtra("work_id", workId);
								mContext.startActivity(intent);
							}
						});
					} else {//未提交作品
						btnCommit.setText("提交作品");
						btnCommit.setBackgroundResource(R.color.dark_yellow);
						btnCommit.setTextColor(Color.parseColor("#ffffff"));
						btnCommit.setEnabled(true);
						btnCommit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) { //去提交作品
								Intent intent = new Intent(mContext, WorksSubmitActivity.class);
								intent.putExtra("activity_id", activityId);
								startActivityForResult(intent, REQUEST_CODE_SUBMIT_WORKS);
							}
						});
					}
				} else {//未报名
					btnJoin.setText("报名");
					btnJoin.setBackgroundResource(R.color.default_green);
					btnJoin.setTextColor(Color.parseColor("#ffffff"));
					btnJoin.setEnabled(true);
					btnCommit.setText("提交作品");
					btnCommit.setBackgroundResource(R.color.light_gray);
					btnCommit.setTextColor(Color.parseColor("#555555"));
					btnCommit.setEnabled(false);

					btnJoin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) { //报名
							Map<String, Object> params = new HashMap<>();
							params.put("activityId", activityId);
							// The stored user id string is parsed to an int for the JSON body.
							params.put("userId", Integer.parseInt(new UserSP(mContext).getUid()));
							ServerImpl.requestWithProgress(mContext, ServerManager.TYPE_POST_JSON, ServerAction.Participants, null, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
								@Override
								public void onFailed(int result, String error, Exception e) {
									showErrorDialog(error);
								}

								@Override
								public void onSuccess(JSONObject json) {
									SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
									dialog.setTitleText("提示");
									dialog.setContentText("报名成功");
									dialog.setConfirmText("确定");
									dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismissWithAnimation();
											// Fetching again after a successful join updates
											// isJoin, and the buttons move to the joined state.
											getDetailUrl();
										}
									});
									dialog.show();
								}
							});
						}
					});
				}
			}
		} else { //老师
            btnCommit.setVisibility(View.GONE);
            btnJoin.setVisibility(View.VISIBLE);
			btnJoin.setText("推荐活动");
			// For an ended event only the look is greyed; the button is neither disabled nor given
			// a listener on this pass.
			if(isEnd){
				btnJoin.setBackgroundResource(R.color.light_gray);
				btnJoin.setTextColor(Color.parseColor("#555555"));
			} else {
				btnJoin.setBackgroundResource(R.color.dark_yellow);
				btnJoin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { //活动推荐
						Intent intent = new Intent(mContext, EventRecommendActivity.class);
						intent.putExtra("activity_id", activityId);
						mContext.startActivity(intent);
					}
				});
			}
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SUBMIT_WORKS) {
			if (resultCode == RESULT_OK) { //作品提交成功
				// A successful submission triggers a new fetch, so workId becomes positive and the
				// commit button switches to viewing the work.
				getDetailUrl();
			}
		}
	}

	public class JavaScriptinterface {

		@JavascriptInterface
		public void goToBookDetail(int bookId) {
			// Navigates by route path rather than by class, passing the book id the page supplied.
			ARouter.getInstance()
					.build("/bookstore/BookDetailActivity")
					.withInt("bookId", bookId)
					.navigation();
		}

		@JavascriptInterface
		public void goToStatistics1(int groupId, String group_name) {
			// Same screen as goToStatistics, but narrowed to the group whose id and name the page
			// passes.
			Intent intent = new Intent(EventDetailActivity.this, EventParticipantsActivity.class);
			intent.putExtra("activity_id", activityId);
			intent.putExtra("group_name", group_name);
			intent.putExtra("group_id", groupId);
			startActivity(intent);

		}

		@JavascriptInterface
		public void goToStatistics() {
			Intent intent = new Intent(EventDetailActivity.this, EventParticipantsActivity.class);
			intent.putExtra("activity_id", activityId);
			startActivity(intent);
		}

		@JavascriptInterface
		public void shareActivity() {

		}

		@JavascriptInterface
		public void back() {
			// Lets the page close this screen, the same as the title bar's back button.
			finish();
		}
	}
}
