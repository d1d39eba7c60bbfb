/*
 * Runs one reading test shown as a web page. onCreate sets up the title bar and WebView, then
 * getData asks the server (GetPageShows, by grade) whether the test may open. The page reports
 * each choice through the JavaScript bridge into AnswerData. The title-bar submit action compares
 * that array's size with the server's question count before SaveStudentAnswer posts the answers
 * and opens ReadTestResultActivity. A server reply of 2 offers a purchase; a successful PayEvent
 * reloads the test. Leaving by the back key or the title arrow goes through the exitTest
 * confirmation.
 */
package com.pelnevo.evaluations.activity.readtest;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.module.order.eventbus.PayEvent;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.PurchaseprivilegeActivity;
import com.pelnevo.evaluations.activity.me.PurchasingMemberActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.UpdateReadTestListEvent;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.ui.TitleBar.TextAction;
import com.pelnevo.evaluations.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadTestActivity extends EventActivity {
	private TitleBar titleBar;
	/**
	 * Sent as gradeId; defaults to 1 when the intent has no such extra.
	 */
	private int gradeID;
	private WebView webview;
	/**
	 * One object per answered question, {questionId, answerIds}, filled by the JavaScript bridge
	 * and sent as the "answer" array.
	 */
	private JSONArray AnswerData = new JSONArray();
	/**
	 * Created only when the server answers result 1, shown before the page loads and dismissed in
	 * onPageFinished.
	 */
	private SweetAlertDialog pDialog;
	/**
	 * Number of questions from the server reply; submission needs AnswerData.length() to equal it.
	 */
	private int count;
	/**
	 * Server id of this test attempt, sent back with the answers.
	 */
	private int mytestId;
	/**
	 * Kept in a field so a successful payment, or a new getData, can dismiss it.
	 */
	private AlertDialog _purchasedialog;
	/**
	 * Set once a payment succeeds, so dismissing the purchase dialog no longer ends the activity.
	 */
	private boolean hasPurser = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_test);

		gradeID = getIntent().getIntExtra("gradeID", 1);
		setTCPageName("测评详情");
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("测评详情");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitTest();
			}
		});
		titleBar.setActionTextColor(getResources().getColor(
				R.color.default_green));
		// The dialog text depends on the answer count. For example, with count 10 and 7 answers it
		// reads "还有3题未完成" with cancel hidden, and OK only closes. With all 10 answered, cancel
		// shows and OK, labeled 提交, submits.
		titleBar.addAction(new TextAction("提交") {

			@Override
			public void performAction(View arg0) {
				// show() comes before setContentView because AlertDialog builds its own content on
				// first show, which would replace a layout set earlier.
				final AlertDialog dialog = new AlertDialog.Builder(
						ReadTestActivity.this, R.style.dialog).create();
				dialog.show();
				dialog.getWindow().setContentView(R.layout.dialog_test_warning);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().findViewById(R.id.btn_canel)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				final TextView txt_1 = (TextView) dialog.getWindow()
						.findViewById(R.id.txt_1);
				final TextView txt_2 = (TextView) dialog.getWindow()
						.findViewById(R.id.txt_2);
				final Button btn_ok = (Button) dialog.getWindow().findViewById(
						R.id.btn_ok);
				btn_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Only a complete answer set is submitted; in the partial cases the same
						// button just closes the dialog.
						if (AnswerData.length() == count) {
							SaveStudentAnswer();
						}
					}
				});
				if (AnswerData.length() == 0) {
					txt_1.setText("您还未进行答题");
					txt_2.setText("请全部答完后进行提交");
					dialog.getWindow().findViewById(R.id.btn_canel)
							.setVisibility(View.GONE);
					dialog.getWindow().findViewById(R.id.txt_line)
							.setVisibility(View.GONE);
					btn_ok.setText("确定");
				} else if (AnswerData.length() > 0
						&& AnswerData.length() < count) {
					txt_1.setText("还有" + (count - AnswerData.length()) + "题未完成");
					txt_2.setText("请全部答完后进行提交");
					dialog.getWindow().findViewById(R.id.btn_canel)
							.setVisibility(View.GONE);
					dialog.getWindow().findViewById(R.id.txt_line)
							.setVisibility(View.GONE);
					btn_ok.setText("确定");
				} else {
					txt_1.setText("您已回答了全部题目");
					txt_2.setText("是否确定提交？");
					dialog.getWindow().findViewById(R.id.btn_canel)
							.setVisibility(View.VISIBLE);
					dialog.getWindow().findViewById(R.id.txt_line)
							.setVisibility(View.VISIBLE);
					btn_ok.setText("提交");
				}

			}
		});
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(PluginState.ON);
		webview.getSettings().setUseWideViewPort(true);
		// SINGLE_COLUMN layout is applied only on API levels above JELLY_BEAN_MR2.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webview.getSettings().setLayoutAlgorithm(
					LayoutAlgorithm.SINGLE_COLUMN);
		}
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);

		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalFadingEdgeEnabled(false);
		webview.setVerticalFadingEdgeEnabled(false);
		webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webview.setWebChromeClient(new WebChromeClient());
		// The page's script reaches the bridge as the object named android, calling
		// android.answer(questionId, answerIds).
		webview.addJavascriptInterface(new JavaScriptinterface(), "android");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pDialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false keeps every link inside this WebView instead of handing it to
				// another app.
				return false;
			}
		});
		// Called last because its callback uses the configured WebView.
		getData();

	}

	private void getData() {
		// A purchase dialog from an earlier request is closed first, so a reload after payment
		// does not stack dialogs.
		if (_purchasedialog != null) {
			_purchasedialog.dismiss();
			_purchasedialog = null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("gradeId", gradeID + "");
		new OkHttp3ClientMgr(
				this,
				ServerAction.GetPageShows,
				params,
				new MyHandler() {

					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");

						try {
							JSONObject json = new JSONObject(info);
							int result = json.getInt("result");
							if (result == 1) {
								pDialog = new SweetAlertDialog(
										ReadTestActivity.this,
										SweetAlertDialog.PROGRESS_TYPE);
								pDialog.show();
								webview.loadUrl(json.getString("httpUrl")
										+ "&td_channelid=Android_Beta ");
								// These are read after loadUrl. If a key is missing, the exception
								// is swallowed below and the field keeps its previous value, 0 on
								// first load.
								count = json.getInt("count");
								mytestId = json.getInt("mytestId");
							} else if (result == 2) {
								// Result 2 offers membership or privilege purchase. Dismissing the
								// dialog without a completed payment finishes the activity.
								_purchasedialog = new AlertDialog.Builder(
										ReadTestActivity.this, R.style.dialog)
										.create();
								_purchasedialog.show();
								_purchasedialog.getWindow().setContentView(
										R.layout.dialog_test_bug_vip);
								_purchasedialog.setCancelable(true);
								_purchasedialog
										.setCanceledOnTouchOutside(true);
								_purchasedialog
										.setOnDismissListener(new OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface dialog) {
												// onEventMainThread sets hasPurser before it
												// dismisses this dialog, so a paying user stays on
												// the screen.
												if (!hasPurser) {
													finish();
												}
											}
										});
								_purchasedialog.getWindow()
										.findViewById(R.id.btn1)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																ReadTestActivity.this,
																PurchasingMemberActivity.class);
														startActivity(intent);
													}
												});
								_purchasedialog.getWindow()
										.findViewById(R.id.btn2)
										.setOnClickListener(
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																ReadTestActivity.this,
																PurchaseprivilegeActivity.class);
														startActivity(intent);
													}
												});
							} else if (result == 0) {
								// Result 0 shows the server's msg and ends the activity when the
								// alert is dismissed.
								SweetAlertDialog dialog = new SweetAlertDialog(
										ReadTestActivity.this,
										SweetAlertDialog.WARNING_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText(json.getString("msg"));
								dialog.setConfirmText("确定");
								dialog.show();
								dialog.setOnDismissListener(new OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
										finish();
									}
								});
							}

						} catch (Exception e) {

						}

					}

					// A failed request is ignored, leaving the screen with no page and no message.
					@Override
					public void failed(Message msg) {

					}
				}, 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on ACTION_DOWN and routed to exitTest; all other keys take the default
		// path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitTest();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public class JavaScriptinterface {
		public JavaScriptinterface() {
		}

		/**
		 * 答题
		 */
		@JavascriptInterface
		public void answer(String QuestionId, String AnswerIds) {
			// Upserts by questionId: a matching entry is overwritten at its index, otherwise a new
			// one is appended. JSON errors are only logged.
			try {
				boolean isHas = false;
				for (int i = 0; i < AnswerData.length(); i++) {
					JSONObject json = AnswerData.getJSONObject(i);
					// An existing entry is replaced in place, even one whose stored answerIds is
					// empty, so each question counts once toward count.
					if (json.getString("questionId").equals(QuestionId)) {
						isHas = true;
						JSONObject data = new JSONObject();
						data.put("questionId", QuestionId);
						data.put("answerIds", AnswerIds);
						AnswerData.put(i, data);
					}
				}
				if (!isHas) {
					JSONObject StudentAnswerData = new JSONObject();
					StudentAnswerData.put("questionId", QuestionId);
					StudentAnswerData.put("answerIds", AnswerIds);
					AnswerData.put(StudentAnswerData);
				}
			} catch (Exception e) {
				L.e("JavaScriptinterface", e.getMessage());
			}
		}

	}

	/**
	 * 保存学生答案
	 * */
	private void SaveStudentAnswer() {
		// Body is {"mytestId":…,"answer":[…]}. If building it fails, params stays "" and is still
		// posted.
		String params = "";
		try {
			JSONObject object = new JSONObject();
			object.put("mytestId", mytestId);
			object.put("answer", AnswerData);
			params = object.toString();
		} catch (JSONException e) {
		}
		// Posted as a POST with no form map and the JSON string as body.
		new OkHttp3ClientMgr(this, ServerAction.SaveReadTest, null, params,
				new MyHandler() {
					@Override
					public void success(Message msg) {
						String info = msg.getData().getString("info");
						try {
							JSONObject json = new JSONObject(info);
							if (json.getInt("result") == 1) {
								// List screens are told to refresh before the success dialog
								// appears.
								EventBus.getDefault().post(new UpdateReadTestListEvent(""));
								// All four keys are required. A missing one throws, the exception
								// is swallowed, no dialog appears and the activity stays open.
								final String lookurl = json
										.getString("lookurl");
								final String ShareUrl = json
										.getString("shareUrl");
								final String imageUrl = json
										.getString("imageUrl");
								final String ReadTitle = json.getString("title");
								SweetAlertDialog dialog = new SweetAlertDialog(
										ReadTestActivity.this,
										SweetAlertDialog.SUCCESS_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText("提交成功");
								dialog.setConfirmText("确定");
								dialog.show();
								// Closing the success dialog opens the result screen with the four
								// values and finishes this test.
								dialog.setOnDismissListener(new OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
										Intent intent = new Intent();
										intent.setClass(ReadTestActivity.this,
												ReadTestResultActivity.class);
										intent.putExtra("lookurl", lookurl);
										intent.putExtra("ReadTitle", ReadTitle);
										intent.putExtra("ShareUrl", ShareUrl);
										intent.putExtra("imageUrl", imageUrl);
										startActivity(intent);
										finish();
									}
								});
							} else {
								// On a rejected submission the server's msg is shown and
								// AnswerData is kept, so the user can submit again.
								SweetAlertDialog dialog = new SweetAlertDialog(
										ReadTestActivity.this,
										SweetAlertDialog.ERROR_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText(json.getString("msg"));
								dialog.setConfirmText("确定");
								dialog.show();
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
	 * 退出测试提示框
	 */
	private void exitTest() {

		// Reuses dialog_test_warning with OK relabeled 退出. Only OK leaves, and the answers go with
		// the activity.
		final AlertDialog dialog = new AlertDialog.Builder(
				ReadTestActivity.this, R.style.dialog).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_test_warning);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().findViewById(R.id.btn_canel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getWindow().findViewById(R.id.btn_ok)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
		((Button) dialog.getWindow().findViewById(R.id.btn_ok)).setText("退出");
		TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
		TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
		txt_1.setText("退出答题记录将不会被保留");
		txt_2.setText("是否确认退出？");
	}

	@Subscribe
	public void onEventMainThread(PayEvent event) {
		// Only a msg of "success" triggers a reload.
		if(event.getMsg().equals("success")){
			// Set before the dismiss below, so the purchase dialog's dismiss listener does not
			// finish the activity.
			hasPurser = true;
			if (_purchasedialog != null) {
				_purchasedialog.dismiss();
				_purchasedialog = null;
			}
			// Requests again so a now-permitted user gets result 1 and the test page loads.
			getData();
		}
		
	}
	@Override
	public void onDetachedFromWindow() {
		// The WebView's parent is hidden, its history cleared and the view destroyed. Any
		// Throwable is swallowed so super.onDetachedFromWindow still runs.
		if (webview != null) {
			try {
				((View) webview.getParent()).setVisibility(View.GONE);
				webview.clearHistory();
				webview.destroy();
			} catch (Throwable ex) {
			}
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
