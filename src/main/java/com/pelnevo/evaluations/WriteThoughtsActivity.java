/*
 * Lets a user write a reading reflection with up to three photos and submit it to one of three
 * server actions, chosen by the sourceType extra (1000 book comment, 1001 reading task, 1002
 * reading contest). The photo grid's item taps open either the picker or a viewer. Their results
 * come back through onActivityResult and update the adapter's list of paths. The "完成" action
 * checks the text and calls postData. postData encodes the photos into strings, serializes a Gson
 * bean and posts it with OkHttp3ClientMgr. The _isUploading flag blocks repeat submits until a
 * success callback or cancleRetry clears it. On success, dismissing the dialog posts an EventBus
 * event and closes the screen.
 */
package com.pelnevo.evaluations;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prironor.photopicker.GetPhotoDataActivity;
import com.pelnevo.common.ui.ContainsEmojiEditText;
import com.pelnevo.evaluations.adapters.WriteThoughtsPicAdapter;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.WriteReadTaskThoughtsContent;
import com.pelnevo.evaluations.beans.WriteReadTaskThoughtsContentAndImage;
import com.pelnevo.evaluations.beans.WriteReadingContestThoughtsConent;
import com.pelnevo.evaluations.beans.WriteReadingContestThoughtsContentAndImage;
import com.pelnevo.evaluations.beans.WriteThoughtsConent;
import com.pelnevo.evaluations.beans.WriteThoughtsConentAndImage;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.eventbus.EventWritethoughtsEvent;
import com.pelnevo.evaluations.eventbus.WriteThoughtsEvent;
import com.pelnevo.evaluations.ui.ExpandGridView;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.DensityUtils;
import com.pelnevo.evaluations.utils.KeyBoardUtils;
import com.pelnevo.evaluations.utils.Utility;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WriteThoughtsActivity extends EventActivity {

	/**
	 * Request codes that let onActivityResult tell picker results from viewer results.
	 */
	private static final int PICK_PHOTO = 1000;
	private static final int SHOW_PHOTO = 1001;
	/**
	 * Photo cap; the picker is asked for only the slots that remain.
	 */
	private static final int MAX_PHOTO = 3;

	private WriteThoughtsPicAdapter _adapter;
	/**
	 * Set in postData before the request, read by the "完成" action and postData to drop repeat
	 * taps, and cleared in each success callback and in cancleRetry.
	 */
	private boolean _isUploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_thoughts);

		setTCPageName("写读后感");

		initView();
	}

	private void initView(){
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("写读后感");
		titleBar.setLeftImageResource(R.drawable.icon_back);// 设置左图片
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleBar.setActionTextColor(getResources().getColor(R.color.default_green));

		final ContainsEmojiEditText thoughtContent = (ContainsEmojiEditText) findViewById(R.id.thoughtContent);
		final TextView retainCount = (TextView) findViewById(R.id.retainCount);
		// Optional prefilled text; the cursor is moved to its end and the counter shows its
		// length, e.g. 12 characters shows "12/1000".
		String inputStr = getIntent().getStringExtra("inputStr");
		if (!Utility.isEmpty(inputStr)) {
			thoughtContent.setText(inputStr);
			thoughtContent.setSelection(inputStr.length());
			retainCount.setText(inputStr.length() + "/1000");
		}
		thoughtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Updates the counter after every edit; it only displays the length and does not
				// cut the text.
				retainCount.setText(editable.toString().length() + "/1000");
			}
		});

		ExpandGridView bookThoughtImageGrid = (ExpandGridView) findViewById(R.id.bookThoughtImageGrid);
		// Three columns after a 60dp margin, e.g. a 1080px-wide screen at density 3 gives (1080 -
		// 180) / 3 = 300px; the same value is used as the thumbnail's width and height.
		int width = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(this, 60)) / 3;
		bookThoughtImageGrid.setColumnWidth(width);
		bookThoughtImageGrid.setDisallowScroller(true);
		_adapter = new WriteThoughtsPicAdapter(width, width);
		bookThoughtImageGrid.setAdapter(_adapter);
		bookThoughtImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A cell whose item is an empty path opens the picker; any other cell opens the
				// viewer at that index.
				String path = (String) adapterView.getItemAtPosition(i);
				if (Utility.isEmpty(path)) {
					Intent intent = new Intent(WriteThoughtsActivity.this, GetPhotoDataActivity.class);
					intent.putExtra("select_mode", 1);
					// Requests only the free slots, e.g. with one real photo the picker may return
					// at most 3 - 1 = 2.
					intent.putExtra("max_num", MAX_PHOTO - _adapter.getRealCount());
					startActivityForResult(intent, PICK_PHOTO);
				} else {
					Intent showPhotoIntent = new Intent(WriteThoughtsActivity.this, ImageShowActivity.class);
					// The viewer gets a shallow copy of the path list, so its deletions reach the
					// adapter only through the SHOW_PHOTO result.
					showPhotoIntent.putExtra("urls", (ArrayList<String>) _adapter.getData().clone());
					showPhotoIntent.putExtra("index", i);
					showPhotoIntent.putExtra("showDeleteBtn", true);
					startActivityForResult(showPhotoIntent, SHOW_PHOTO);
				}
			}
		});

		titleBar.addAction(new TitleBar.TextAction("完成") {
			@Override
			public void performAction(View view) {
				// Ignores taps while a submit is in flight.
				if (_isUploading) {
					return;
				}
				KeyBoardUtils.closeKeybord(thoughtContent, WriteThoughtsActivity.this);
				String content = thoughtContent.getText().toString();
				ArrayList<String> urls = _adapter.getData();
				if (Utility.isEmpty(content)) {
					SweetAlertDialog dialog = new SweetAlertDialog(WriteThoughtsActivity.this, SweetAlertDialog.WARNING_TYPE);
					dialog.setTitleText("提示");
					dialog.setContentText("请添加读后感内容~");
					dialog.setConfirmText("确定");
					dialog.show();
				} else {
					// The comeFrom extra is sent as fuzobjid. sourceType defaults to book comment.
					// objId defaults to 0, which postData ignores without any message.
					int objId;
					int fuzobjid;
					Intent intent = getIntent();
					fuzobjid = intent.getIntExtra("comeFrom", 0);
					int sourceType = intent.getIntExtra("sourceType", 1000);// 书籍评论
					objId = intent.getIntExtra("objId", 0);
					postData(sourceType, objId, content, urls, fuzobjid);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO) {
			if (resultCode == RESULT_OK && data != null && data.hasExtra("getphotodata_result")) {
				ArrayList<String> photoDatas = data.getStringArrayListExtra("getphotodata_result");
				// Adds picked paths to the photos already shown.
				_adapter.appendData(photoDatas);
			}
		} else if (requestCode == SHOW_PHOTO) {
			if (resultCode == RESULT_OK && data != null && data.hasExtra("result")) {
				ArrayList<String> result = data.getStringArrayListExtra("result");
				// Replaces the whole list with the one the viewer returns, which reflects any
				// deletions made there.
				_adapter.setData(result);
			}
		}
	}

	/**
	 * Each branch builds a bean with images when the url list is non-empty and one without when it
	 * is empty, serializes it with Gson and posts it to a different ServerAction. The flag is set
	 * first so a second call returns at once.
	 */
	private void postData(int sourceType, int objId, String content, ArrayList<String> urls, int fuzobjid) {
		// Without a target id nothing is sent and the flag is left untouched.
		if (objId == 0) {
			return;
		}
		if (_isUploading) {// 防止重复提交
			return;
		}
		_isUploading = true;
		if (sourceType == 1000) {// 书籍评论
			String json;
			// Each non-empty path is decoded, converted to a string and its bitmap recycled at
			// once. A path whose conversion gives an empty string is skipped, so pics can be
			// shorter than urls.
			if (urls != null && urls.size() > 0) {
				ArrayList<String> pics = new ArrayList<>();
				for (String path : urls) {
					if (!Utility.isEmpty(path)) {
						Bitmap bitmap = Utility.handlePicFile(path);
						String s = Utility.bitmaptoString(bitmap);
						if (!Utility.isEmpty(s)) {
							pics.add(s);
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
				// The book-comment bean carries fuzobjid alongside the id and text.
				WriteThoughtsConentAndImage conentAndImage = new WriteThoughtsConentAndImage(objId, content, fuzobjid, pics);
				json = new Gson().toJson(conentAndImage);
			} else {
				WriteThoughtsConent conent = new WriteThoughtsConent(objId, content, fuzobjid);
				json = new Gson().toJson(conent);
			}
			new OkHttp3ClientMgr(this, ServerAction.AddBookFeel, null, json, new MyHandler() {

				@Override
				public void success(Message msg) {
					Bundle bundle = msg.getData();
					String info = bundle.getString("info");
					Gson gson = new Gson();
					// The flag is cleared before the result is checked, so a failed result also
					// allows another submit.
					final CommentResult result = gson.fromJson(info, new TypeToken<CommentResult>() {}.getType());
					_isUploading = false;
					if (result != null && result.isOk()) {
						SweetAlertDialog dialog = new SweetAlertDialog(WriteThoughtsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText("读后感发布成功");
						dialog.setConfirmText("确定");
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								// Sent on dismiss, not on show, so listeners hear of the new feel
								// id only when the user closes the dialog and this screen
								// finishes.
								EventBus.getDefault().post(new WriteThoughtsEvent(objId, result.getFeelId()));
								finish();
							}
						});
						dialog.show();
					} else {
						// Shows the server message, or a generic text when the response could not
						// be parsed.
						handleError(result != null ? result.getMsg() : "发布感想失败");
					}
				}

				@Override
				public void failed(Message msg) {
				}

				@Override
				public void cancleRetry() {
					_isUploading = false;
				}
			}, OkHttp3ClientMgr.TYPE_POST);
		} else if (sourceType == 1001) {// 阅读任务
			// Reading-task branch; its bean takes fuzobjid before the content.
			String json;
			if (urls != null && urls.size() > 0) {
				ArrayList<String> pics = new ArrayList<>();
				for (String path : urls) {
					if (!Utility.isEmpty(path)) {
						Bitmap bitmap = Utility.handlePicFile(path);
						String s = Utility.bitmaptoString(bitmap);
						if (!Utility.isEmpty(s)) {
							pics.add(s);
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
				WriteReadTaskThoughtsContentAndImage conentAndImage = new WriteReadTaskThoughtsContentAndImage(objId, fuzobjid, content, pics);
				json = new Gson().toJson(conentAndImage);
			} else {
				WriteReadTaskThoughtsContent conent = new WriteReadTaskThoughtsContent(objId, fuzobjid, content);
				json = new Gson().toJson(conent);
			}
			new OkHttp3ClientMgr(this, ServerAction.WriteBookFeel, null, json, new MyHandler() {

				@Override
				public void success(Message msg) {
					Bundle bundle = msg.getData();
					String info = bundle.getString("info");
					// Only this branch checks for an empty response body before parsing and
					// reports a generic error.
					if (Utility.isEmpty(info)) {
						_isUploading = false;
						handleError("发布感想失败");
						return;
					}
					Gson gson = new Gson();
					final CommentResult result = gson.fromJson(info, new TypeToken<CommentResult>() {}.getType());
					_isUploading = false;
					if (result != null && result.isOk()) {
						SweetAlertDialog dialog = new SweetAlertDialog(WriteThoughtsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText("读后感发布成功");
						dialog.setConfirmText("确定");
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								// Carries the review state, score, read and task states and
								// fuzobjid, not just the ids.
								EventBus.getDefault().post(new WriteThoughtsEvent(objId, result.getFeelid(), result.getIscheck(), result.getScore(), result.getReadstate(), result.getTaskstate(), fuzobjid));
								finish();
							}
						});
						dialog.show();
					} else {
						handleError(result != null ? result.getMsg() : "发布感想失败");
					}
				}

				@Override
				public void failed(Message msg) {
				}

				@Override
				public void cancleRetry() {
					_isUploading = false;
				}
			}, OkHttp3ClientMgr.TYPE_POST);
		} else if (sourceType == 1002) {// 阅读大赛
			// Reading-contest branch; its beans carry only the id, text and images, with no
			// fuzobjid.
			String json;
			if (urls != null && urls.size() > 0) {
				ArrayList<String> pics = new ArrayList<>();
				for (String path : urls) {
					if (!Utility.isEmpty(path)) {
						Bitmap bitmap = Utility.handlePicFile(path);
						String s = Utility.bitmaptoString(bitmap);
						if (!Utility.isEmpty(s)) {
							pics.add(s);
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
				WriteReadingContestThoughtsContentAndImage conentAndImage = new WriteReadingContestThoughtsContentAndImage(objId, content, pics);
				json = new Gson().toJson(conentAndImage);
			} else {
				WriteReadingContestThoughtsConent conent = new WriteReadingContestThoughtsConent(objId, content);
				json = new Gson().toJson(conent);
			}
			new OkHttp3ClientMgr(this, ServerAction.SaveFeel, null, json, new MyHandler() {

				@Override
				public void success(Message msg) {
					Bundle bundle = msg.getData();
					String info = bundle.getString("info");
					Gson gson = new Gson();
					CommentResult result = gson.fromJson(info, new TypeToken<CommentResult>() {}.getType());
					_isUploading = false;
					if (result != null && result.isOk()) {
						SweetAlertDialog dialog = new SweetAlertDialog(WriteThoughtsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText("读后感发布成功");
						dialog.setConfirmText("确定");
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								// The contest event carries only the object id.
								EventBus.getDefault().post(new EventWritethoughtsEvent(objId));
								finish();
							}
						});
						dialog.show();
					} else {
						// Unlike the other branches, an empty server message also falls back to
						// the generic text.
						handleError((result != null && !Utility.isEmpty(result.getMsg())) ? result.getMsg() : "发布感想失败");
					}
				}

				@Override
				public void failed(Message msg) {
				}

				@Override
				public void cancleRetry() {
					_isUploading = false;
				}
			}, OkHttp3ClientMgr.TYPE_POST);
		}
	}

	/**
	 * Shared error dialog; it only informs the user, and the screen stays open so they can retry.
	 */
	private void handleError(String msg) {
		SweetAlertDialog dialog = new SweetAlertDialog(WriteThoughtsActivity.this, SweetAlertDialog.ERROR_TYPE);
		dialog.setTitleText("提示");
		dialog.setContentText(msg);
		dialog.setConfirmText("确定");
		dialog.show();
	}
}
