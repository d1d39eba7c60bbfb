/*
 * Fetches one work by the id in the intent and shows its title, author, content, date and a grid
 * of images. Tapping an image opens the full set in ImageShowActivity at that position. getData
 * fills mWorksInfo and mSharedUrl, then calls updateViewByWorks. The share action in the title bar
 * reads those same fields and does nothing until mWorksInfo is set.
 */
package com.pelnevo.common.module.event.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.activity.ImageShowActivity;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.event.adapter.EventWorksPicAdapter;
import com.pelnevo.common.module.event.bean.WorksBean;
import com.pelnevo.common.share.ShareHandler;
import com.pelnevo.common.share.ShareInfoBean;
import com.pelnevo.common.ui.ExpandGridView;
import com.pelnevo.common.ui.MistraRegularTextView;
import com.pelnevo.common.utils.DateUtils;
import com.pelnevo.common.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查看作品页面
 */
public class WorksViewActivity extends EventActivity {
	private TextView mTitleView;
	private TextView mAuthorView;
	private TextView mContentView;
	private TextView mTimeView;
	private ExpandGridView mPicGridView;
	private EventWorksPicAdapter mPicAdapter;
	private ImageView mUnScoreView;
	private MistraRegularTextView mScoreView;

	private int mWorkId;
	private WorksBean mWorksInfo;
	private String mSharedUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity_works_view);
		setTCPageName("查看作品");
		if (getIntent() != null) {
			// Left at -1 when the extra is missing, and then sent as the request id.
			mWorkId = getIntent().getIntExtra("work_id", -1);
		}
		initView();
		getData();

	}

	private void initView() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle("查看作品");
		titleBar.setLeftImageResource(R.drawable.icon_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setActionTextColor(getResources().getColor(R.color.default_green));
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mAuthorView = (TextView) findViewById(R.id.tv_author);
		mContentView = (TextView) findViewById(R.id.tv_content);
		mTimeView = (TextView) findViewById(R.id.tv_time);
		mPicGridView = (ExpandGridView) findViewById(R.id.grid_pics);
		mUnScoreView = (ImageView) findViewById(R.id.iv_unscore);
		mScoreView = (MistraRegularTextView) findViewById(R.id.tv_score);

		// Cell size is a third of the screen width minus 70dp. For example, 1080px wide at density
		// 3 gives (1080 − 210) / 3 = 290px per square cell.
		int mWindowWidth = getResources().getDisplayMetrics().widthPixels;
		int hMargin = DensityUtils.dp2px(this, 70);
		int picCellSize = (mWindowWidth - hMargin) / 3;
		mPicGridView.setColumnWidth(picCellSize);
		mPicGridView.setDisallowScroller(true);
		mPicAdapter = new EventWorksPicAdapter(picCellSize, picCellSize);
		mPicGridView.setAdapter(mPicAdapter);
		mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int i, long id) {
				Intent intent = new Intent(WorksViewActivity.this, ImageShowActivity.class);
				// Passes the adapter's full image URLs and the tapped index so the viewer opens on
				// the same picture.
				intent.putExtra("urls", mPicAdapter.getData());
				intent.putExtra("index", i);
				startActivity(intent);
			}
		});
		titleBar.addAction(new TitleBar.ImageAction(R.drawable.icon_nav_article_share) {
			@Override
			public void performAction(View view) {
				// Taps before the work has loaded are ignored.
				if (mWorksInfo != null) {
					ShareHandler handler = new ShareHandler();
					ShareInfoBean info = new ShareInfoBean();
					info.setTitle(mWorksInfo.getTitle() + "[作者：" + mWorksInfo.getAuthor() + "]");
					info.setUrl(mSharedUrl);
					// Content of up to 21 characters is shared whole, and anything longer is cut
					// to its first 20. For example, a 30-character text shares 20.
					if (mWorksInfo.getContent().length() <= 21) {
						info.setContent(mWorksInfo.getContent());
					} else {
						info.setContent(mWorksInfo.getContent().substring(0, 20));
					}
					info.setImageResId(R.mipmap.ic_launcher);
					info.setSiteName(mWorksInfo.getTitle());
					info.setSiteUrl(mSharedUrl);
					handler.share(WorksViewActivity.this, info);
				}
			}
		});
	}

	private void getData() {
		HashMap param = new HashMap();
		param.put("id", mWorkId);
		ServerImpl.requestGetWithProgress(this, ServerAction.WorkView, param, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONObject data = result.getJSONObject("data");
					JSONObject work = data.getJSONObject("work");
					Gson gson = new Gson();
					Type type = new TypeToken<WorksBean>() {
					}.getType();
					mWorksInfo = gson.fromJson(work.toString(), type);
					// mWorksInfo is assigned before this line. If shareUrl is missing, getString
					// throws, the views are not updated, and the share action still runs with a
					// null URL.
					mSharedUrl = data.getString("shareUrl");
					updateViewByWorks();
				} catch (Exception e) {
					e.printStackTrace();
					onFailed(0, "解析出错", null);
				}
			}

			@Override
			public void onFailed(int resultCode, String error_msg, Exception e) {
				showErrorDialog(error_msg);
			}
		});
	}

	private void updateViewByWorks() {
		if (mWorksInfo != null) {
			mTitleView.setText(mWorksInfo.getTitle());
			mAuthorView.setText(mWorksInfo.getAuthor());
			mContentView.setText(mWorksInfo.getContent());
			// The creation time is formatted as a Chinese year-month-day date after a fixed
			// prefix.
			mTimeView.setText("--写于" + DateUtils.getTimeFS(mWorksInfo.getCreateTime(), "yyyy年MM月dd日"));
			ArrayList<String> picKeys = mWorksInfo.getImageUrls();
			ArrayList<String> picUrls = new ArrayList<String>();
			if (picKeys != null) {
				for (String key : picKeys) {
					// The server returns image keys, and prefixing the host turns each into a
					// loadable URL.
					picUrls.add(ServerAction.qiniu_host + key);
				}
			}
			// The grid is hidden when the work has no images and shown with the built URLs
			// otherwise.
			if (picKeys != null && picKeys.size() > 0) {
				mPicGridView.setVisibility(View.VISIBLE);
				mPicAdapter.setData(picUrls);
			} else {
				mPicGridView.setVisibility(View.GONE);
			}
		}
	}
}
