/*
 * Runs a reading-task quiz inside a WebView and sends the answers back to the server. onCreate
 * sets up the WebView and calls getData, which asks the server to create an exam for the book and
 * then loads the page URL it returns. The page reports the current question and each answer
 * through the JavaScriptinterface bridge, and these reports fill AnswerData. When the page calls
 * submitAnswer, a dialog shows how many questions are blank; confirming posts AnswerData in
 * SaveStudentAnswer, and the reply chooses a pass or fail dialog and posts a BookTestChangedEvent.
 * If an exam was created and no result event was posted, finish posts a blank BookTestChangedEvent
 * instead.
 */
package com.pelnevo.evaluations.activity.readingtask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.booktest.QuestionCheckActivity;
import com.pelnevo.evaluations.activity.readtest.ReadTestResultActivity;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.BookTestChangedEvent;
import com.pelnevo.evaluations.ui.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingtaskTestActivity extends MRBaseActivity {

	private WebView webview;
	private int bookId;
	private int mytestId;
	private TitleBar titleBar;
	/**
	 * One {questionId, answerIds} object per question id reported by the page. getData resets it
	 * to empty, answer() adds or replaces entries, and SaveStudentAnswer sends the whole array.
	 */
	private JSONArray AnswerData;
	/**
	 * Last question id reported through answer2. The correction action passes it to
	 * QuestionCheckActivity, and it is null until the page reports an id.
	 */
	private String questionId;
	private String httpUrl;
	private int userreadtaskbookid;
	/**
	 * submitAnswer sets this to AnswerData.length() before reading it, so it counts the questions
	 * the page has reported, not a fixed total.
	 */
	private int count = 10;
	/**
	 * Keeps a second submit dialog from opening; submitAnswer sets it when the dialog is shown,
	 * and that dialog's dismiss listener clears it.
	 */
	private boolean hasCommit = false;
	/**
	 * Reads the bookId, comeFrom and userreadtaskbookid extras, each defaulting to 0, sets up the
	 * title bar and WebView, and then fetches the exam.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_test);
		bookId = getIntent().getIntExtra("bookId", 0);
		int comeFrom = getIntent().getIntExtra("comeFrom", 0);
		userreadtaskbookid = getIntent().getIntExtra("userreadtaskbookid", 0);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("测评");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitTest();
			}
		});
		titleBar.setActionTextColor(getResources().getColor(R.color.default_green));

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setUseWideViewPort(true);
		// The SINGLE_COLUMN layout algorithm is applied only above API 18.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webview.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webview.setHorizontalScrollBarEnabled(false);// 水平不显示
		webview.setVerticalScrollBarEnabled(false); // 垂直不显示
		webview.setHorizontalFadingEdgeEnabled(false);// 消除水平渐变边缘
		webview.setVerticalFadingEdgeEnabled(false);// 消除垂直渐变边缘
		webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The bridge is registered under the name "android", so page scripts call
		// android.answer(...), android.answer2(...) and android.submitAnswer().
		webview.addJavascriptInterface(new JavaScriptinterface(), "android");
		webview.setWebViewClient(new WebViewClient() {
			// Dismisses the progress dialog that getData creates and shows just before loadUrl.
			@Override
			public void onPageFinished(WebView view, String url) {
				// 结束动画
				pDialog.dismiss();
			}

			// Returning false lets this WebView load every navigation itself instead of passing
			// the link to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

		});
		getData(bookId, comeFrom);

	}

	/**
	 * Sends bookId and comeFrom as a GET request. If the result is 1, it shows a progress dialog,
	 * loads the returned page, stores myexamId and adds the correction action. For any other
	 * result it shows the server's msg and finishes the activity once that dialog is dismissed.
	 */
	private void getData(int bookId, int comeFrom) {
		AnswerData = new JSONArray();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("bookId", String.valueOf(bookId));
		paramMap.put("comeFrom", String.valueOf(comeFrom));
		new OkHttp3ClientMgr(this, ServerAction.CreateExamByBook, paramMap,
				new MyHandler() {
					@Override
					public void success(Message msg) {
						String value = msg.getData().getString("info");
						try {
							JSONObject object = new JSONObject(value);
							int result = object.getInt("result");
							if (result == 1) {
								// Both this and the random parameter below are joined with '&', so
								// the server's httpUrl must already carry a query string.
								httpUrl = object.getString("httpUrl") + "&androidType=1";
								pDialog = new SweetAlertDialog(ReadingtaskTestActivity.this,
										SweetAlertDialog.PROGRESS_TYPE);
								pDialog.show();
								// A random r parameter gives each load a distinct URL, e.g.
								// ...&androidType=1&r=-482913.
								webview.loadUrl(httpUrl + "&r="
										+ new Random(System.currentTimeMillis())
												.nextInt());
								mytestId = object.getInt("myexamId");

								// The action is added only while the bar holds fewer than two
								// actions, so it is not stacked a second time.
								if (titleBar.getActionCount() < 2) {
									titleBar.addAction(new TitleBar.TextAction(
											"纠错") {
										@Override
										public void performAction(View view) {
											// 保存并截屏
											Bitmap bitmap = ReadingtaskTestActivity
													.takeScreenShot(ReadingtaskTestActivity.this);
											ReadingtaskTestActivity.this
													.savePhotoCache("bitmap",
															bitmap);
											Intent intent = new Intent(
													ReadingtaskTestActivity.this,
													QuestionCheckActivity.class);
											intent.putExtra("questionId",
													questionId);
											startActivity(intent);
										}
									});
								}
							} else {
								final SweetAlertDialog dialog = new SweetAlertDialog(
										ReadingtaskTestActivity.this,
										SweetAlertDialog.WARNING_TYPE);
								dialog.setTitleText("提示");
								dialog.setContentText(object.getString("msg"));
								dialog.setConfirmText("确定");
								dialog.show();
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										finish();
									}
								});
							}
						} catch (Exception e) {}
					}
					@Override
					public void failed(Message msg) {
					}
				}, OkHttp3ClientMgr.TYPE_GET);
	}

	/**
	 * The progress dialog shown while the exam page loads. getData creates it before loadUrl, so
	 * it is set by the time onPageFinished runs for that load.
	 */
	private SweetAlertDialog pDialog;

	// 将JAVA中的方法暴露给JS使用
	public class JavaScriptinterface {

		/**
		 * 获取当前题id
		 * 
		 * @param id
		 */
		@JavascriptInterface
		public void answer2(String id) {
			// Runs on a WebView thread, not the UI thread; it only records the id for the
			// correction action.
			questionId = id;
		}

		/**
		 * 题目改变给后台传递数据
		 * 
		 * @param id
		 * @param data
		 */
		@JavascriptInterface
		public void answer(String id, String data) {
			// 数据提交给解析每题
			try {
				// A report for a known id replaces that entry, and an empty data value keeps the
				// earlier answer. For example, with {"7","A"} stored, answer("7","") keeps "A" and
				// answer("7","B") stores "B".
				boolean isEqual = false;
				for (int i = 0; i < AnswerData.length(); i++) {
					JSONObject object = AnswerData.getJSONObject(i);
					if (object.getString("questionId").equals(id)) {
						isEqual = true;
						JSONObject newQuestion = new JSONObject();
						newQuestion.put("questionId", id);
						newQuestion.put("answerIds", data);
						if(!"".equals(data)){
							newQuestion.put("answerIds", data);
						}else{
							newQuestion.put("answerIds", object.get("answerIds"));
						}
						AnswerData.put(i, newQuestion);
					}
				}

				// The first report for an id is appended even when data is empty; submitAnswer
				// counts that "" as an unanswered question.
				if (isEqual == false) {
					JSONObject newQuestion = new JSONObject();
					newQuestion.put("questionId", id);
					newQuestion.put("answerIds", data);
					AnswerData.put(newQuestion);
				}
			} catch (Exception e) {
			}
		}

		@SuppressWarnings("unused")
		@JavascriptInterface
		public synchronized void submitAnswer() {
			// The dialog is built on the main thread; this bridge call runs on a WebView thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The check and the set both run on the UI thread, so a second call that
					// arrives while the dialog is open returns here.
					if(hasCommit) return;
					hasCommit = true;
					String notEnough = "";
					int iEnough = 0;
					count = AnswerData.length();   
					try {
						// 统计未作答的题目数
						for (int i = 0; i < AnswerData.length(); i++) { 
							JSONObject object = AnswerData.getJSONObject(i);
							if(((String) object.get("answerIds")).equals("")){
								iEnough++;
							}
						}
						notEnough = iEnough == count ? "您还未进行答题" : "";
						notEnough = iEnough > 0&&iEnough<count? "还有" + iEnough + "题未完成" : notEnough;
						notEnough = iEnough == 0 ? "您已回答了全部题目" : notEnough;
						final AlertDialog dialog = new AlertDialog.Builder(ReadingtaskTestActivity.this, R.style.dialog).create();
						dialog.show();
						// The custom layout is set after show(), because AlertDialog installs its
						// own content when shown.
						dialog.getWindow().setContentView(R.layout.dialog_test_warning);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().findViewById(R.id.btn_canel).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
								
									}
								});
						dialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										// The dialog is dismissed first, which clears hasCommit,
										// and then the answers are posted.
										SaveStudentAnswer();
									}
								});
						// Runs for either button and for a back-key cancel, so the page can call
						// submitAnswer again afterwards.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
							@Override
							public void onDismiss(DialogInterface arg0) {
								hasCommit = false;
							}
						});
						TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
						TextView txt_2 = (TextView) dialog.getWindow().findViewById(R.id.txt_2);
						txt_1.setText(notEnough);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Set once a server result event has been posted, so finish does not post the blank fallback
	 * event as well.
	 */
	private boolean _hasPostEvent = false;
	@Override
	public void onBackPressed() {
		// The back key goes through the same exit confirmation as the title bar's back icon.
		exitTest();
	}

	@Override
	public void finish() {
		// Only an exam that was created (mytestId > 0) and got no result event produces this
		// event, with empty URLs and zero scores.
		if(mytestId > 0 && !_hasPostEvent){
			EventBus.getDefault().post(new BookTestChangedEvent(bookId,mytestId, "", "", 0, 0, 0,0));
		}
		super.finish();
	}

	/**
	 * 保存学生答案==交卷
	 */
	private void SaveStudentAnswer() {
		// Posts the body {"myexamId", "answerdata", "userreadtaskbookid"} as a JSON string with a
		// null parameter map. If building the JSON throws, param stays "".
		String param = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("myexamId", mytestId);
			obj.put("answerdata", AnswerData);
			obj.put("userreadtaskbookid", userreadtaskbookid);
	         param=obj.toString();
		} catch (JSONException e1) {
		}

		new OkHttp3ClientMgr(ReadingtaskTestActivity.this, ServerAction.UserReadTaskSaveStudentAnswer, null, param, new MyHandler() {
			@Override
			public void success(Message msg) {
				String value = msg.getData().getString("info");
				try {
					JSONObject object = new JSONObject(value);
					int result = object.getInt("result");
					// All eight fields are read before any dialog appears; a missing one throws
					// JSONException and no dialog is shown.
					if (result == 1) {
					final String lookurl = object.getString("lookurl");
					final String shareUrl = object.getString("shareUrl");
					final String imageUrl = object.getString("imageUrl");
					final String readTitle = object.getString("title");
					final int score = object.getInt("Score");
					final int isPass = object.getInt("IsPass");
					final int readstate = object.getInt("readstate");
					final int taskstate = object.getInt("taskstate");
					// isPass 1 shows the success layout and isPass 0 shows the error layout. Any
					// other value posts no event and shows nothing. In both handled branches the
					// event is posted before the dialog opens.
					if(isPass==1){//通过
						_hasPostEvent = true;
						EventBus.getDefault().post(new BookTestChangedEvent(bookId,mytestId, lookurl, shareUrl, score,isPass , readstate,taskstate));
						final AlertDialog dialog = new AlertDialog.Builder(ReadingtaskTestActivity.this, R.style.dialog).create();
						// Consumes the back-key press, so the result dialog can only be left
						// through its two buttons.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						});

						dialog.show();
						dialog.getWindow().setContentView(R.layout.dialog_book_test_sucess);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						// btn_go_store just finishes, while btn_go_order first opens
						// ReadTestResultActivity with the page URL, title, share URL and image.
						dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										finish();
									}
								});
						dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Intent intent = new Intent();
										intent.setClass(ReadingtaskTestActivity.this, ReadTestResultActivity.class);
										intent.putExtra("lookurl", lookurl);
										intent.putExtra("ReadTitle", readTitle);
										intent.putExtra("ShareUrl", shareUrl);
										intent.putExtra("imageUrl", imageUrl);
										startActivity(intent);
										finish();
									}
								});
						TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
						txt_1.setText(score+"");
					}else if(isPass ==0){//未过
						_hasPostEvent = true;
						EventBus.getDefault().post(new BookTestChangedEvent(bookId,mytestId, lookurl, shareUrl, score,isPass, readstate,taskstate));
						final AlertDialog dialog = new AlertDialog.Builder(ReadingtaskTestActivity.this, R.style.dialog).create();
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						});

						dialog.show();
						dialog.getWindow().setContentView(R.layout.dialog_book_test_error);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.getWindow().findViewById(R.id.btn_go_store).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										finish();
									}
								});
						dialog.getWindow().findViewById(R.id.btn_go_order).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										Intent intent = new Intent();
										intent.setClass(ReadingtaskTestActivity.this, ReadTestResultActivity.class);
										intent.putExtra("lookurl", lookurl);
										intent.putExtra("ReadTitle", readTitle);
										intent.putExtra("ShareUrl", shareUrl);
										intent.putExtra("imageUrl", imageUrl);
										startActivity(intent);
										finish();
									}
								});
						TextView txt_1 = (TextView) dialog.getWindow().findViewById(R.id.txt_1);
						txt_1.setText(score+"");
					}
						
				} else {
					// The activity stays open after this error dialog, and because hasCommit was
					// already cleared, the page can submit again.
					SweetAlertDialog dialog = new SweetAlertDialog(
							ReadingtaskTestActivity.this,
							SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("提示");
					dialog.setContentText(object.getString("msg"));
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
	 * Reuses the submit warning layout and relabels its confirm button "退出". Confirming logs an
	 * analytics event and calls finish, which may post the blank fallback event.
	 */
	private void exitTest() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog)
				.create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_test_warning);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().findViewById(R.id.btn_canel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getWindow().findViewById(R.id.btn_ok)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TCAgentUtils.onEvent(mContext, "退出测评按钮");
						dialog.dismiss();
						finish();
					}
				});
		Button btnOk = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
		btnOk.setText("退出");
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
	 * 截屏
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		System.out.println(statusBarHeight);

		// 获取屏幕长和高, at most the window's own size, which is smaller in split screen
		int width = Math.min(bitmap.getWidth(), activity.getWindowManager().getDefaultDisplay().getWidth());
		int height = Math.min(bitmap.getHeight(), activity.getWindowManager().getDefaultDisplay().getHeight());
		// 去掉状态栏
		Bitmap b = Bitmap
				.createBitmap(bitmap, 0, statusBarHeight, width, height
						- statusBarHeight);
		// The cache is released only after createBitmap has read from it.
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * Writes the bitmap as a PNG to cacheDir/images/yourpackagename/<key>, replacing any file of
	 * the same name. A null bitmap writes nothing. PNG is lossless, so the quality value 100 has
	 * no effect.
	 */
	public void savePhotoCache(String keyToCache, Bitmap imageBitmap) {

		if (imageBitmap == null)
			return;

		final File root = new File(getCacheDir(), "images/yourpackagename");
		// mkdirs also creates the "images" parent directory when it is missing.
		if (!root.isDirectory()) {
			root.mkdirs();
		}
		final File file = new File(root, keyToCache);

		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		} catch (IOException e) {
			Log.d("CACHED_IMAGE", "Exception writing cache image", e);
		} finally {
			// The stream is closed in finally, so it closes even when compress or the write fails.
			try {
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
			}
		}
	}
}
