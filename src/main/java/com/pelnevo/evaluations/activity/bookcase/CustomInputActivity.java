/*
 * Generic text-input screen opened by route path: intent extras supply the title, submit label,
 * hint, maximum length, input type, target url and a request map. On submit the typed text is put
 * into that map under "comment" and posted with OkHttp3ClientMgr. A response "result" of 1 shows a
 * success dialog whose dismissal posts a CommentBean on EventBus and closes the screen; any other
 * result shows the server's "msg" in an error dialog. Views are wired in onAttachedToWindow, after
 * onCreate has set the layout.
 */
package com.pelnevo.evaluations.activity.bookcase;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnevo.common.ui.ContainsEmojiEditText;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.MRBaseActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.CommentBean;
import com.pelnevo.evaluations.beans.CustomInputType;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.KeyBoardUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Route(path = "/bookstore/CustomInputActivity")
public class CustomInputActivity extends MRBaseActivity {


	private ContainsEmojiEditText edt;
	private TextView text_remain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_custom_input);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Setup depends on the layout from onCreate already being in place, since every
		// findViewById in initVeiw needs it.
		initVeiw();


	}

	private void initVeiw() {
		TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String commitTilte = intent.getStringExtra("commitTilte");
		// The caller must supply this map; postData writes the comment into it and sends it as the
		// request body.
		final HashMap<String, String> requestData = (HashMap<String, String>) intent.getSerializableExtra("requestData");
		final String url = intent.getStringExtra("url");
		String inputHint = intent.getStringExtra("inputHint");
		// Defaults to 140 when absent; the same value drives the length filter and the counter
		// text.
		int maxCount = intent.getIntExtra("maxCount", 140);

		// Defaults to 0 and is compared with CustomInputType constants to pick the success message
		// and whether the analytics event fires.
		final int intputType = intent.getIntExtra("intputType", 0);

		mTitleBar.setTitle(title);
		mTitleBar.setLeftImageResource(R.drawable.icon_back);
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setActionTextColor(getResources().getColor(R.color.default_green));
		mTitleBar.addAction(new TitleBar.TextAction(commitTilte) {
			@Override
			public void performAction(View view) {
				KeyBoardUtils.closeKeybord(edt, CustomInputActivity.this);
				String comment = edt.getText().toString();
				// Empty input shows a warning and sends nothing; whitespace-only text is not empty
				// for TextUtils.isEmpty and is posted.
				if (TextUtils.isEmpty(comment)) {
					SweetAlertDialog dialog = new SweetAlertDialog(CustomInputActivity.this,
							SweetAlertDialog.WARNING_TYPE);
					dialog.setTitleText("提示");
					dialog.setContentText("请输入点什么吧~");
					dialog.setConfirmText("确定");
					dialog.show();
				}else {
					postData(requestData, url, comment, intputType);

					// The analytics event fires for plain comments only, not replies, and right
					// after the request starts rather than after it succeeds.
					if(intputType == CustomInputType.CustomInputType_Comment)
						TCAgentUtils.onEvent(mContext,"评论完成");

				}
			}
		});

		edt = (ContainsEmojiEditText) findViewById(R.id.edt);
		// The length filter stops typing or pasting past maxCount characters, so the counter tops
		// out at, e.g., "140/140".
		edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
		edt.setHint(inputHint);

		text_remain = (TextView) findViewById(R.id.text_remain);
		text_remain.setText("0/"+maxCount);

		edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String remain = editable.toString();
				// Counts String.length() characters, so typing "hello" with the default maximum
				// shows "5/140".
				text_remain.setText(remain.length()+"/"+maxCount);
			}
		});
	}


	/**
	 * Writes into the map taken from the intent, so a second submission overwrites the earlier
	 * "comment" value before posting again.
	 */
	private void postData(HashMap<String, String> requestData, String url, String comment, final int inputType) {

		requestData.put("comment", comment);

		new OkHttp3ClientMgr(CustomInputActivity.this, url, requestData, new MyHandler() {
			@Override
			public void success(Message msg) {

				// The raw response body arrives as a JSON string under the "info" key of the
				// message bundle.
				String info = msg.getData().getString("info");

				try {

					JSONObject obj = new JSONObject(info);

					int result = obj.getInt("result");

					if (result == 1) {

						// For any input type other than reply or comment the tip stays empty and
						// the success dialog shows no content text.
						String tip = "";
						if(inputType == CustomInputType.CustomInputType_RepComment){
							tip = "回复评论成功";
						}else if(inputType == CustomInputType.CustomInputType_Comment){
							tip = "评论成功";
						}

						SweetAlertDialog dialog = new SweetAlertDialog(CustomInputActivity.this,
								SweetAlertDialog.SUCCESS_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText(tip);
						dialog.setConfirmText("确定");
						// The EventBus post and finish run only when the dialog is dismissed, so
						// subscribers refresh after the user closes it.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								EventBus.getDefault().post(new CommentBean());
								finish();
							}
						});
						dialog.show();


					} else {
						handleError(obj.getString("msg"));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void failed(Message msg) {

			}
		}, 0);
	}

	/**
	 * Shows the server's message in an error dialog and leaves the screen open with the text
	 * intact, so the user can submit again.
	 */
	private void handleError(String message) {
		SweetAlertDialog dialog = new SweetAlertDialog(CustomInputActivity.this,
				SweetAlertDialog.ERROR_TYPE);
		dialog.setTitleText("提示");
		dialog.setContentText(message);
		dialog.setConfirmText("确定");
		dialog.show();
	}



}
