/*
 * Shows a web-based reading test report in a WebView and lets the page start and run a retake
 * through a JavaScript bridge named android. Page scripts call answer to record each choice into
 * AnswerData, answer2 to enable a correction button, SendSecondTest to begin a retake and
 * submitAnswer to confirm and post the answers. The post goes to one of two server actions,
 * depending on whether a read-task book id was passed. A successful reply updates the report and
 * share URLs, broadcasts a BookTestRetryChangedEvent and shows a pass or fail dialog. The _inTest
 * flag is shared by the bridge, the dialogs and the back handling, and it decides whether leaving
 * asks for confirmation first.
 */
package com.pelnevo.evaluations.activity.readtest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelnevo.common.utils.MRUtility;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.booktest.QuestionCheckActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestRetryChangedEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.TitleBar.Action;
import com.pelnevo.evaluations.ui.TitleBar.ImageAction;
import com.pelnevo.evaluations.ui.TitleBar.TextAction;
import com.pelnevo.evaluations.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTestResultActivity extends EventActivity{
	private WebView webview;
	private TitleBar titleBar;
	/**
	 * True while the user is taking a test; the back arrow, the back key and onBackPressed then go
	 * through exitTest instead of navigating or closing.
	 */
	private boolean _inTest=false;
	/**
	 * URL of the report page. It starts as the lookurl extra, is replaced by the lookurl of each
	 * successful submission, and is where the back handlers return to from a test page.
	 */
	private String _lookurl;
	private String ShareUrl;
	/**
	 * URL loaded to take or retake the test. It starts equal to _lookurl, and SendSecondTest
	 * replaces it with the page-supplied URL plus androidType=1.
	 */
	private String _reTestUrl;
	/**
	 * Exam id sent as myexamId; answers are only recorded and submitted while it is above zero.
	 */
	private int mytestId=0;
	/**
	 * One object per question with questionId and answerIds keys. The answer bridge call builds
	 * it, the submit posts it, and it is reset to empty whenever a new test starts.
	 */
	private JSONArray AnswerData;
	private int count=10;
	/**
	 * Set while the submit confirmation dialog is up, so repeated submitAnswer calls do not stack
	 * dialogs; cleared when that dialog is dismissed.
	 */
	private boolean hasCommit=false;
	/**
	 * Progress dialog shown before a test or report page loads and dismissed in onPageFinished.
	 */
	private SweetAlertDialog pDialog;
	private String imageUrl;
	private String ReadTitle;
	private int userreadtaskbookid;
	private int bookId;
	private int readstate;
	private String questionId;
	/**
	 * Correction action added by answer2; onPageFinished removes it when a page other than a test
	 * page finishes loading.
	 */
	Action actionError;
	/**
	 * Share action, created only when sharing is enabled and a share URL was passed; hidden while
	 * a test page is showing.
	 */
	ImageAction imageAction;
	public int isfirst;

	/**
	 * Reads the test and report parameters from the intent and builds the title bar and WebView.
	 * It then loads the retake URL, which equals the report URL at this point, with a progress
	 * dialog showing.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		_lookurl=intent.getStringExtra("lookurl");
		_reTestUrl=_lookurl;
		ShareUrl=intent.getStringExtra("ShareUrl");
		imageUrl=intent.getStringExtra("imageUrl");
		ReadTitle=intent.getStringExtra("ReadTitle");
		mytestId=intent.getIntExtra("mytestId", 0);
		userreadtaskbookid=intent.getIntExtra("userreadtaskbookid", 0);
		bookId=intent.getIntExtra("bookId", 0);
		readstate=intent.getIntExtra("readstate", 0);
		//决定是否具有分享功能
		boolean needShare=intent.getBooleanExtra("needShare", true);
		// Only an exam with a positive id gets an answer list. With id 0, AnswerData stays null,
		// and the answer and submit bridge calls return early through their mytestId checks.
		if(mytestId>0){
			AnswerData=new JSONArray();
		}

		String title=intent.getStringExtra("title");
		setTCPageName("测评报告");
		if(Utility.isEmpty(title)){
			title="测评报告";
		}

		this.setContentView(R.layout.activity_read_test_result);
		titleBar=(TitleBar)this.findViewById(R.id.title_bar);
		titleBar.setTitle(title);
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// During a test the back arrow asks for confirmation rather than navigating.
				if(_inTest){
					exitTest();
					return;
				}
				if(titleBar!=null){
					String currentUrl = webview.getUrl();
					if (currentUrl!=null){
						// From a test page the arrow returns to the report URL; from any other
						// page it closes the activity. A null current URL does nothing.
						if(currentUrl.contains("H5TestV4")){
							webview.loadUrl(_lookurl+"&androidType=1&td_channelid=Android_Beta ");
							currentUrl = webview.getUrl();
						}else{
							finish();
						}
					}
				}
			}
		});
		titleBar.setActionTextColor(this.getResources().getColor(R.color.default_green));

		// Sharing is offered only when the caller did not turn it off and a share URL exists.
		// ReadTitle, ShareUrl and imageUrl are read when the button is tapped, so a share URL
		// updated by a later submission is the one shared.
		if(needShare&&!Utility.isEmpty(ShareUrl)){
			//分享操作
			imageAction=new ImageAction(R.drawable.icon_nav_article_share) {

				@Override
				public void performAction(View view) {
					final OnekeyShare oks = new OnekeyShare();
					oks.disableSSOWhenAuthorize();
					//分享一个链接
					oks.setTitle("《"+ReadTitle+"》 阅读测评报告");
					oks.setTitleUrl(ShareUrl);
					oks.setText("来自悦读悦乐中小学生分级阅读测评系统");
					oks.setImageUrl(imageUrl);
					oks.setUrl(ShareUrl);
					oks.setSite(ReadTitle);
					oks.setSiteUrl(ShareUrl);
					MRUtility.updateShareCredit(oks, ReadTestResultActivity.this, ShareUrl);
					oks.show(ReadTestResultActivity.this);
				}
			};
			titleBar.addAction(imageAction);
		}
		webview=(WebView)this.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, pages are fetched from the network on each load rather than served
		// from the cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setUseWideViewPort(true);
		// SINGLE_COLUMN layout is applied only above API 18.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setWebChromeClient(new WebChromeClient());
		// Exposes a JavaScriptinterface instance to page scripts as the android object; its
		// methods are how the test page reports answers and requests actions.
		webview.addJavascriptInterface(new JavaScriptinterface(), "android");


		webview.setWebViewClient(new WebViewClient() {
			
			// Each finished load closes the progress dialog and then adjusts the title bar. On a
			// test page (URL containing H5TestV4) the share button is hidden; on any other page it
			// is shown and the correction action added by answer2 is removed.
			@Override
			public void onPageFinished(WebView view, String url) {
					pDialog.dismiss();
				if(titleBar!=null){
					if(url!=null){
						if(url.contains("H5TestV4")){
							View viewByAction = null;
							if (imageAction!=null){
								viewByAction = titleBar.getViewByAction(imageAction);
							}
							if (viewByAction!=null){
								viewByAction.setVisibility(View.GONE);
							}
						}else{
							View viewByAction = null;
							if (imageAction!=null){
								viewByAction = titleBar.getViewByAction(imageAction);
							}
							if (viewByAction!=null){
								viewByAction.setVisibility(View.VISIBLE);
							}
							if(actionError!=null){
								titleBar.removeAction(actionError);
							}
						}
					}
				}
			}
			
			@SuppressWarnings({ "deprecation", "unchecked" })
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				if(handler != null){
					//证书校验失败时拒绝加载
					handler.cancel();
				}
			}

			// Returning false lets the WebView itself load every link the page follows, so
			// navigation stays inside this activity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
				return false;
			}

		});
		
		
		Utility.isEmpty(intent.getStringExtra("loadingText"));

		// Created after the WebView client is set and before loadUrl, so the dialog exists by the
		// time onPageFinished dismisses it.
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.show();

		// The back handlers append the same parameter suffix when they return to the report URL.
		webview.loadUrl(_reTestUrl+"&androidType=1&td_channelid=Android_Beta ");

	}

	/**
	 * Posts the collected answers for an ordinary book test as JSON with myexamId and answerdata.
	 * On result 1 it stores the new report and share URLs, broadcasts the score and pass flag, and
	 * shows a pass or fail dialog. Any other result shows the server's msg text, and a network
	 * failure or a reply that does not parse is ignored.
	 */
	private void SaveStudentAnswer(){
		String Url= ServerAction.SaveStudentAnswer;
		JSONObject json=new JSONObject();
		String JsonString="";
		try {
			json.put("myexamId", mytestId);
			json.put("answerdata", AnswerData);
			JsonString=json.toString();
		} catch (JSONException e) {
		}
		new OkHttp3ClientMgr(ReadTestResultActivity.this, Url, null, JsonString,
				new MyHandler(){
					@Override
					public void success(Message msg) {
							String json=msg.getData().getString("info");
						try {
							JSONObject obj=new JSONObject(json);
							int status=obj.getInt("result");
							if(status==1){
								final String lookurl=obj.getString("lookurl");
								String shareurl=obj.getString("shareUrl");
								obj.getString("imageUrl");
								obj.getString("title");
								_lookurl=lookurl;
								ShareUrl=shareurl;
								int Score=obj.getInt("Score");
								int IsPass=obj.getInt("IsPass");

								// IsPass values other than 1 and 0 still update the URLs, but they
								// post no event and show no dialog.
								if (IsPass == 1) {//1 通过, 0未通过
									// The event carries the book and exam ids, the new URLs, the
									// score, the pass flag and the reading state, so subscribers
									// can refresh that book's test entry.
									EventBus eventBus = EventBus.getDefault();
									BookTestRetryChangedEvent event = new BookTestRetryChangedEvent(bookId, mytestId, lookurl, shareurl, Score, IsPass,readstate);
									eventBus.post(event);

									final AlertDialog dialog=new AlertDialog.Builder(ReadTestResultActivity.this,R.style.dialog).create();
									// Consuming the back key-down keeps the result dialog open
									// until one of its buttons is used.
									dialog.setOnKeyListener(new OnKeyListener() {
										@Override
										public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
											return ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK));
										}
									});
					
									dialog.show();
									dialog.getWindow().setContentView(R.layout.dialog_book_test_sucess);
									dialog.setCancelable(true);
									dialog.setCanceledOnTouchOutside(false);
									// The btn_go_store button closes both the dialog and the
									// activity.
									View cancel = dialog.getWindow().findViewById(R.id.btn_go_store);
									cancel.setOnClickListener(new OnClickListener(){
										public void onClick(View v) {
											dialog.dismiss();
											finish();
										}
									});
									View ok = dialog.getWindow().findViewById(R.id.btn_go_order);
									ok.setOnClickListener(new OnClickListener(){
										public void onClick(View v) {
											dialog.dismiss();
											// Posted to the WebView so the reset runs after the
											// click handler returns. backAll then walks the
											// history back toward its first entry, the page the
											// activity opened with.
											webview.post(new Runnable() {
												@Override
												public void run() {
                                                    _inTest=false;
													backAll();
													titleBar.setTitle("测评报告");
												}
											});
										}
									});
									TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
									txt_1.setText(""+Score);
								} else if (IsPass == 0) {
									EventBus eventBus = EventBus.getDefault();
									BookTestRetryChangedEvent event = new BookTestRetryChangedEvent(bookId, mytestId, lookurl, shareurl, Score, IsPass,readstate);
									eventBus.post(event);

									final AlertDialog dialog=new AlertDialog.Builder(ReadTestResultActivity.this,R.style.dialog).create();
									dialog.setOnKeyListener(new OnKeyListener() {
										@Override
										public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
											return ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK));
										}
									});

									dialog.show();
									dialog.getWindow().setContentView(R.layout.dialog_book_test_error);
									dialog.setCancelable(true);
									dialog.setCanceledOnTouchOutside(false);
									View cancel = dialog.getWindow().findViewById(R.id.btn_go_store);
									cancel.setOnClickListener(new OnClickListener(){
										public void onClick(View v) {
											dialog.dismiss();
											finish();
										}
									});
									View ok = dialog.getWindow().findViewById(R.id.btn_go_order);
									ok.setOnClickListener(new OnClickListener(){
										public void onClick(View v) {
											dialog.dismiss();
											webview.post(new Runnable() {
												@Override
												public void run() {
                                                    _inTest=false;
													backAll(lookurl);
													titleBar.setTitle("测评报告");
												}
											});

										}
									});
									TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
									txt_1.setText(""+Score);
								}

							}else{
								// Error replies show the msg text the server sent.
								SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(ReadTestResultActivity.this,SweetAlertDialog.ERROR_TYPE);
								sweetAlertDialog.setTitleText("提示");
								sweetAlertDialog.setContentText(obj.getString("msg"));
								sweetAlertDialog.setConfirmText("确定");
								sweetAlertDialog.show();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void failed(Message msg) {
					}
					
				},OkHttp3ClientMgr.TYPE_POST);
	}

	/**
	 * Runs the same submission flow as SaveStudentAnswer for a test that belongs to a reading
	 * task, with three differences. The request also carries userreadtaskbookid, and the reply's
	 * readstate replaces the stored one before it is broadcast. After a fail, the second button
	 * starts a retake instead of showing the report.
	 */
	private void SaveStudentReadTaskAnswer() {
		String Url = ServerAction.UserReadTaskSaveStudentAnswer;
		JSONObject json = new JSONObject();
		String JsonString = "";
		try {
			json.put("myexamId", mytestId);
			json.put("answerdata", AnswerData);
			json.put("userreadtaskbookid", userreadtaskbookid);
			JsonString = json.toString();
		} catch (JSONException e) {
		}
		new OkHttp3ClientMgr(ReadTestResultActivity.this, Url, null, JsonString,
				new MyHandler() {
					@Override
					public void success(Message msg) {
						String json = msg.getData().getString("info");
						try {
							JSONObject obj = new JSONObject(json);
							int status = obj.getInt("result");
							if (status == 1) {
								String lookurl = obj.getString("lookurl");
								String shareurl = obj.getString("shareUrl");
								obj.getString("imageUrl");
								obj.getString("title");
								_lookurl = lookurl;
								ShareUrl = shareurl;
								int Score = obj.getInt("Score");
								int IsPass = obj.getInt("IsPass");
								// Read before the event is built, so the broadcast carries the
								// server's updated reading state.
								readstate = obj.getInt("readstate");

								if (IsPass == 1) {//1 通过, 0未通过
									EventBus eventBus = EventBus.getDefault();
									BookTestRetryChangedEvent event = new BookTestRetryChangedEvent(bookId, mytestId, lookurl, shareurl, Score, IsPass, readstate);
									eventBus.post(event);

									final AlertDialog dialog=new AlertDialog.Builder(ReadTestResultActivity.this,R.style.dialog).create();
									dialog.setOnKeyListener(new OnKeyListener() {
										@Override
										public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
											return ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK));
										}
									});
					
									dialog.show();
									dialog.getWindow().setContentView(R.layout.dialog_book_test_sucess);
									dialog.setCancelable(true);
									dialog.setCanceledOnTouchOutside(false);
									View cancel = dialog.getWindow().findViewById(R.id.btn_go_store);
									cancel.setOnClickListener(new OnClickListener(){
      								public void onClick(View v) {
										dialog.dismiss();
										finish();
										}
									});
									View ok = dialog.getWindow().findViewById(R.id.btn_go_order);
									ok.setOnClickListener(new OnClickListener(){
      								public void onClick(View v) {
										dialog.dismiss();
										webview.post(new Runnable() {
											@Override
											public void run() {
												_inTest=false;
												backAll();
												titleBar.setTitle("测评报告");
											}
										});
										}
									});
									TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
									txt_1.setText(""+Score);
								} else if (IsPass == 0) {
									EventBus eventBus = EventBus.getDefault();
									BookTestRetryChangedEvent event = new BookTestRetryChangedEvent(bookId, mytestId, lookurl, shareurl, Score, IsPass, readstate);
									eventBus.post(event);

									final AlertDialog dialog=new AlertDialog.Builder(ReadTestResultActivity.this,R.style.dialog).create();
									dialog.setOnKeyListener(new OnKeyListener() {
										@Override
										public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
											return ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK));
										}
									});

									dialog.show();
									dialog.getWindow().setContentView(R.layout.dialog_book_test_error);
									dialog.setCancelable(true);
									dialog.setCanceledOnTouchOutside(false);
									View cancel = dialog.getWindow().findViewById(R.id.btn_go_store);
									cancel.setOnClickListener(new OnClickListener(){
										public void onClick(View v) {
											dialog.dismiss();
											finish();
										}
									});
									View ok = dialog.getWindow().findViewById(R.id.btn_go_order);
									ok.setOnClickListener(new OnClickListener(){
										public void onClick(View v) {
											dialog.dismiss();
											webview.post(new Runnable() {
												@Override
												public void run() {
													// A retake puts the activity back into test mode
													// with an empty answer list and rewinds history. It
													// then loads _reTestUrl with a random r parameter,
													// so the URL differs between loads, for example
													// ending in &r=-18342 one time and &r=52117 the
													// next.
													_inTest=true;
													AnswerData=new JSONArray();
													// Shown again so onPageFinished can close it once
													// the test page has loaded.
													pDialog.show();
													backAll();
													webview.loadUrl(_reTestUrl + "&r="
															+ new Random(System.currentTimeMillis()).nextInt());
													titleBar.setTitle("测评");
												}
											});
										}
									});
									TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
									txt_1.setText(""+Score);
								}

							} else {
								SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ReadTestResultActivity.this,SweetAlertDialog.ERROR_TYPE);
								sweetAlertDialog.setTitleText("提示");
								sweetAlertDialog.setContentText(obj.getString("msg"));
								sweetAlertDialog.setConfirmText("确定");
								sweetAlertDialog.show();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void failed(Message msg) {
					}
				}, OkHttp3ClientMgr.TYPE_POST);
	}
	
	/**
	 * Walks the WebView back through its history toward the first entry; does nothing when the
	 * WebView is null.
	 */
	private void backAll(){
		if(webview!=null){
            while (webview.canGoBack()) {
                webview.goBack();
            }
		}
	}

	/**
	 * This overload does not touch history; it loads the given URL as a new entry.
	 */
	private void backAll(String url){
		if(webview!=null){
			webview.loadUrl(url);
		}
	}
	
	/**
	 * Methods annotated with JavascriptInterface can be called from page scripts through the
	 * android object. Work that touches views is handed to the UI thread through webview.post or
	 * runOnUiThread, while plain field updates happen in the calling thread.
	 */
	public class JavaScriptinterface {
		
		/**
		 * Starts a retake with the URL and new exam id that the page passes. Test mode, the retake
		 * URL and a fresh answer list are set at once. Then, on the UI thread, the URL is loaded,
		 * the title changes, the share button is hidden and a correction action is added.
		 */
		@JavascriptInterface
		public void SendSecondTest(String url,int id){
			_inTest=true;
			_reTestUrl=url+"&androidType=1";
			mytestId=id;
			AnswerData=new JSONArray();
			webview.post(new Runnable() {
				@Override
				public void run() {
					backAll(_reTestUrl);
					titleBar.setTitle("测评");
					if (imageAction != null) {
						View viewAction = titleBar.getViewByAction(imageAction);
						viewAction.setVisibility(View.GONE);
					}
					int actionCount = titleBar.getActionCount();
					// Adding only while getActionCount is below two stops repeated calls from
					// adding more buttons once the bar holds two actions.
					if (actionCount < 2) {
						Action action = new TextAction("纠错"){
							@Override
							public void performAction(View view) {
								// Captures the current screen, writes it to the cache under the
								// name bitmap, and opens QuestionCheckActivity with the last
								// question id reported by answer2.
								Bitmap bitmap = takeScreenShot(ReadTestResultActivity.this);
								savePhotoCache("bitmap", bitmap);
								Intent intent = new Intent(ReadTestResultActivity.this, QuestionCheckActivity.class);
								intent.putExtra("questionId",questionId);
								startActivity(intent);
							}
						};
						titleBar.addAction(action);
					}
				}
			});
		}

		@JavascriptInterface
		public void goReadBook() {
			Intent i = new Intent();
			i.setClass(ReadTestResultActivity.this,
					MainTabsActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index", 1);
			startActivity(i);
			finish();
		}

		@JavascriptInterface
		public void answer2(String question) {
			questionId = question;
			webview.post(new Runnable() {
				@Override
				public void run() {
					int actionCount = titleBar.getActionCount();
					if (actionCount < 2) {
						actionError = new TextAction("纠错"){
							@Override
							public void performAction(View view) {
								Bitmap bitmap = takeScreenShot(ReadTestResultActivity.this);
								savePhotoCache("bitmap",bitmap);
								Intent intent = new Intent(ReadTestResultActivity.this,QuestionCheckActivity.class);
								intent.putExtra("questionId",questionId);
								startActivity(intent);
							}
						};
						titleBar.addAction(actionError);
					}
				}
			});
		}

		@JavascriptInterface
		public void answer(String questionId, String answerIds) {
			// Without a positive exam id there is no answer list to write to.
			if(mytestId<=0){
				return;
			}
			boolean hasAnswered = false;
			try {
				for (int i = 0; i < AnswerData.length(); i++) {
					JSONObject obj = AnswerData.getJSONObject(i);
					String quId = obj.getString("questionId");
					if (quId.equals(questionId)) {
						hasAnswered = true;

						JSONObject _obj = new JSONObject();
						_obj.put("questionId", questionId);
						_obj.put("answerIds", answerIds);

						if (!"".equals(answerIds)) {// 取新答案
							_obj.put("answerIds", answerIds);
						} else {// 继承原有答案
							_obj.put("answerIds", obj.get("answerIds"));
						}
						AnswerData.put(i, _obj);
					}
				}

				if (!hasAnswered) {
					JSONObject _obj = new JSONObject();
					_obj.put("questionId", questionId);
					_obj.put("answerIds", answerIds);
					AnswerData.put(_obj);
				}
			} catch (Exception e) {
			}

		}

        /**
         * Asks the user to confirm submission, with a tip based on entries whose answerIds is
         * empty. With 10 entries and 3 blank, count is 10 and noAnswer is 3, so the tip reports 3
         * unfinished questions; all blank or none blank give the other two tips. Confirming posts
         * through SaveStudentAnswer when no read-task book id was passed, otherwise through
         * SaveStudentReadTaskAnswer.
         */
        @JavascriptInterface
		public void submitAnswer() {
			// The dialog is built on the main thread; this bridge call runs on a WebView thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					   // hasCommit blocks a second dialog while one is open; the dismiss listener
					   // clears it whether the user cancels or confirms.
					   if(!hasCommit&&mytestId>0){
						   hasCommit = true;
						   String tip = "";
						   count = AnswerData.length();
						   try {
							   int noAnswer = 0;
							   for (int i = 0; i < AnswerData.length(); i++) {
								   JSONObject obj = AnswerData.getJSONObject(i);
								   if (((String) obj.get("answerIds")).equals("")) {
									   noAnswer++;
								   }
							   }

							   if (noAnswer == count) {
								   tip = "您还未进行答题";
							   }
							   if (noAnswer > 0 && noAnswer < count) {
								   tip = "还有" + noAnswer + "题未完成";
							   }
							   if (noAnswer == 0) {
								   tip = "您已回答了全部题目";
							   }

							   final AlertDialog dialog = new AlertDialog.Builder(ReadTestResultActivity.this, R.style.dialog).create();
							   dialog.show();
							   dialog.getWindow().setContentView(R.layout.dialog_test_warning);
							   dialog.setCancelable(true);
							   dialog.setCanceledOnTouchOutside(false);
							   View cancel = dialog.getWindow().findViewById(R.id.btn_canel);
							   cancel.setOnClickListener(new OnClickListener() {
								   public void onClick(View v) {
									   dialog.dismiss();
								   }
							   });
							   View ok = dialog.getWindow().findViewById(R.id.btn_ok);
							   ok.setOnClickListener(new OnClickListener() {
								   public void onClick(View v) {
									   dialog.dismiss();
									   if (userreadtaskbookid == 0) {
										   SaveStudentAnswer();
									   } else {
										   SaveStudentReadTaskAnswer();
									   }
								   }
							   });
							   dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								   @Override
								   public void onDismiss(DialogInterface dialogInterface) {
									   hasCommit = false;
								   }
							   });
							   TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
							   TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
							   txt_1.setText(tip);

						   } catch (Exception e) {
							   e.printStackTrace();
						   }
					   }
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// During a test, back opens the exit confirmation instead of closing the activity.
		if(_inTest){
			exitTest();
            return;
		}
	
		super.onBackPressed();
	}
	
	/**
	 * Confirms leaving a test that has not been submitted. Choosing exit logs an analytics event.
	 * When both a book id and an exam id are known, it also broadcasts the test as scored 0 and
	 * not passed, with the current report and share URLs, before finishing.
	 */
	private void exitTest(){
		final AlertDialog dialog=new AlertDialog.Builder(this,R.style.dialog).create();
		
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_test_warning);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		View cancel = dialog.getWindow().findViewById(R.id.btn_canel);
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View ok = dialog.getWindow().findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				TCAgentUtils.onEvent(ReadTestResultActivity.this,"退出测评按钮");
				dialog.dismiss();
				if(bookId>0&&mytestId>0){
					// The click handler already runs on the UI thread, so the event is posted
					// before finish is called.
					ReadTestResultActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							EventBus eventBus = EventBus.getDefault();
				            BookTestRetryChangedEvent event=new BookTestRetryChangedEvent(bookId,mytestId,_lookurl,ShareUrl, 0,0,readstate);
				            eventBus.post(event);
						}
					});
	            
				}
				finish();
			}
		});
		// This is the same view as the ok button above; only its label is changed here.
		Button cb = (Button)dialog.getWindow().findViewById(R.id.btn_ok);
		cb.setText("退出");
		TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
		TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
		txt_1.setText("还未进行提交");
		txt_2.setText("确定退出测评？");
		
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

    /**
     * Handles the back key itself in two cases, both without calling super: during a test it asks
     * for confirmation, and on a test page it returns to the report URL. Any other key, or back
     * pressed elsewhere, goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if((keyCode == KeyEvent.KEYCODE_BACK)){
        	if(_inTest){
				exitTest();
				return false;
			}
			if(titleBar!=null){
				String currentUrl = webview.getUrl();
				if (currentUrl!=null&&currentUrl.contains("H5TestV4")){
					webview.loadUrl(_lookurl+"&androidType=1&td_channelid=Android_Beta ");
					return false;
				}
			}

        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Takes the window's decor view from its drawing cache and crops off the status bar. For a
	 * 1080x1920 cache, a 1080x1920 display and a visible frame whose top is 72, the result starts
	 * at y 72 and is 1080x1848.
	 */
	public static Bitmap takeScreenShot(Activity activity){
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		System.out.println(statusBarHeight);
		Bitmap b = Bitmap.createBitmap(bitmap, 0, statusBarHeight, Math.min(bitmap.getWidth(), activity.getWindowManager().getDefaultDisplay().getWidth()), Math.min(bitmap.getHeight(), activity.getWindowManager().getDefaultDisplay().getHeight()) - statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * Writes the bitmap as a full-quality PNG into a fixed folder under the app's cache directory,
	 * overwriting any file of the same name. A null bitmap writes nothing; write errors are logged
	 * and close errors ignored.
	 */
	public void savePhotoCache(String filename, Bitmap bitmap) {

		if (bitmap == null)
			return;

		File outFile;

		final File cacheDir = new File(this.getCacheDir(), "images/yourpackagename");

		// The folder is created on first use, and mkdirs also creates any missing parent folders.
		if (!cacheDir.isDirectory())
			cacheDir.mkdirs();

		outFile = new File(cacheDir, filename);


		FileOutputStream outputStream = null;

		try
		{
			outputStream = new FileOutputStream(outFile);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		}
		catch (IOException e)
		{
			Log.d("CACHED_IMAGE", "Exception writing cache image", e);
		}
		finally
		{
			try
			{
				if (outputStream != null)
					outputStream.close();

			}
			catch (IOException e)
			{

			}
		}
	}
}
