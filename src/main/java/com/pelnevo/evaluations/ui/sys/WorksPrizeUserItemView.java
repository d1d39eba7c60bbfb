/*
 * Shows one prize-winning entry in a list. showPizeUserItemView copies a PrizeUserItemBean into
 * the child text views and stores the bean as the view's tag, and the share click listener reads
 * it back from there. The child views are looked up once in onFinishInflate, so
 * showPizeUserItemView only fills them after inflation. goodBtnClicked sends a like or unlike
 * request for the bean's id and, on a successful reply, updates both the bean's count and the
 * shown number.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.utils.MRUtility;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.CommentResult;
import com.pelnevo.evaluations.beans.PrizeUserItemBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.utils.T;
import com.pelnevo.evaluations.utils.Utility;
import com.wx.goodview.GoodView;

import java.util.HashMap;
import java.util.Map;

public class WorksPrizeUserItemView extends RelativeLayout {

	private TextView _prize_username;
	private TextView _prize_pubtime;
	private TextView _prize_content;
	private TextView _prize_result;
	private TextView _prize_schoolname;
	private TextView _prize_classname;
	private TextView _prize_looknum;
	private TextView _prize_goodnum;

	public WorksPrizeUserItemView(Context context) {
		super(context);

	}

	public WorksPrizeUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WorksPrizeUserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor the lookups and the share listener are skipped and every field
		// stays null, which is why the other methods null-check each view.
		if (isInEditMode()) {
			return;
		}

		_prize_username = (TextView) findViewById(R.id.prize_username);
		_prize_pubtime = (TextView) findViewById(R.id.prize_pubtime);
		_prize_content = (TextView) findViewById(R.id.prize_content);
		_prize_schoolname = (TextView) findViewById(R.id.prize_schoolname);
		_prize_classname = (TextView) findViewById(R.id.prize_classname);
		_prize_looknum = (TextView) findViewById(R.id.prize_looknum);
		_prize_goodnum = (TextView) findViewById(R.id.prize_goodnum);
		_prize_result = (TextView) findViewById(R.id.prize_result);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The bean comes from the tag set by showPizeUserItemView, so a click before any
				// bean was shown does nothing.
				PrizeUserItemBean _bean = (PrizeUserItemBean) getTag();
				if (_bean == null) {
					return;
				}
				if (arg0.getId() == R.id.prize_share) {
					// Builds a share sheet whose title link, text, link and site link all use the
					// bean's share URL.
					OnekeyShare oks = new OnekeyShare();

					oks.disableSSOWhenAuthorize();
					oks.setTitle(_bean.getActivityName());
					oks.setTitleUrl(_bean.getShareUrl());
					oks.setText("悦读悦乐分享：" + _bean.getShareUrl());
					oks.setImageUrl(_bean.getShareImageUrl());
					oks.setUrl(_bean.getShareUrl());
					oks.setSite(getContext().getResources().getString(R.string.app_name));
					oks.setSiteUrl(_bean.getShareUrl());

					MRUtility.updateShareCredit(oks, getContext(), _bean.getShareUrl());
					oks.show(getContext());
				}
			}
		};

		findViewById(R.id.prize_share).setOnClickListener(onClickListener);
	}

	/**
	 * isGood picks like (true) or unlike (false); the request sends only the bean's id as feelId,
	 * and the reply decides the local change.
	 */
	private void goodBtnClicked(final boolean isGood, final PrizeUserItemBean _bean) {

		MyHandler handler = new MyHandler() {

			@Override
			public void success(Message msg) {
				CommentResult commentResult = null;
				// The reply is a JSON string under the "info" key; a missing or empty string
				// leaves commentResult null and shows the failure toast.
				String result = msg.getData().getString("info");
				if (!TextUtils.isEmpty(result)) {
					commentResult = new Gson().fromJson(result, new TypeToken<CommentResult>() {
					}.getType());
				}
				if (commentResult == null) {
					T.showLong(getContext(), isGood ? "点赞失败" : "取消点赞失败");
				} else if (commentResult.isOk()) {
					// The bean's count and like flag change only when the count view exists; e.g.
					// a count of 5 becomes 6 after a like and 4 after an unlike, and the text is
					// then refreshed from the bean.
					if (_prize_goodnum != null) {
						if (isGood) {
							GoodView goodView = new GoodView(getContext());
							goodView.setText("+1");
							goodView.show(_prize_goodnum);
							_bean.addGood(1);
							_bean.setIsGood(1);
						} else {
							_bean.addGood(-1);
							_bean.setIsGood(0);
						}
						_prize_goodnum.setText(String.valueOf(_bean.getGood()));
					}
				} else {
					// A parsed reply that is not ok shows the server's own message.
					T.showLong(getContext(), commentResult.getMsg());
				}

			}

			@Override
			public void failed(Message msg) {

			}
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("feelId", String.valueOf(_bean.getId()));

		new OkHttp3ClientMgr(getContext(), ServerAction.ActivityAddGood, params, handler, OkHttp3ClientMgr.TYPE_GET);
	}

	public void showPizeUserItemView(PrizeUserItemBean _bean) {

		// A null bean leaves the previous contents and tag in place.
		if (_bean == null) {
			return;
		}

		setTag(_bean);

		if (_prize_username != null) {
			_prize_username.setText(_bean.getUserName());
		}
		if (_prize_pubtime != null) {
			_prize_pubtime.setText(_bean.getCreateTimeStr());
		}
		if (_prize_content != null) {
			_prize_content.setText(_bean.getFeelTitle());
		}
		if (_prize_result != null) {
			// Utility.isEmpty also treats blank, "0" and "null" as empty, so such results hide the
			// label; INVISIBLE keeps its space so the row does not shift.
			if (!Utility.isEmpty(_bean.getResult())) {
				_prize_result.setText(_bean.getResult());
				_prize_result.setVisibility(View.VISIBLE);
			} else {
				_prize_result.setVisibility(View.INVISIBLE);
			}
		}
		if (_prize_schoolname != null) {
			_prize_schoolname.setText(_bean.getSchoolName());
		}
		if (_prize_classname != null) {
			_prize_classname.setText(_bean.getClassDisplay());
		}
		if (_prize_looknum != null) {
			_prize_looknum.setText(String.valueOf(_bean.getLook()));
		}
		if (_prize_goodnum != null) {
			_prize_goodnum.setText(String.valueOf(_bean.getGood()));
		}
	}

}
