/*
 * Loads one event's details by the id in the intent and lets the user submit a work to it: a
 * title, content, a teacher name, a chosen grade group and up to four photos. getData fetches the
 * event, and updateViewByEvent turns each group into a tappable label whose tap goes through
 * onGridClick to set mCurrentGroup. A tap on the submit button checks the input and fills
 * worksInfo. It then either uploads the photos, whose success listener passes the returned keys to
 * commitWorks, or calls commitWorks(null) at once. The progress dialog opened on submit is closed
 * by the commit callbacks or by an upload error.
 */
package com.pelnevo.common.module.event.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ImageUpload.ImageUploadManager;
import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.communiation.ServerManager;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.base.widget.AutoWrapLayout;
import com.pelnevo.common.module.base.widget.PhotoPickerView.PhotoPickerGridView;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.event.bean.EventBean;
import com.pelnevo.common.module.event.bean.EventGroup;
import com.pelnevo.common.module.event.bean.WorksSubmitBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 作品提交页面
 */
public class WorksSubmitActivity extends EventActivity {
	private TitleBar mTitleBar;
	private TextView mEventTitleView;
	private EditText mFeelTitleView;
	private EditText mFeelContentView;
	private EditText mTeacherView;
	private PhotoPickerGridView mPhotoGridView;
	private AutoWrapLayout mGradeLayout;
	private ProgressDialogTools mProgressDialog;

	private EventBean mEventBean;
	/**
	 * Starts empty and is replaced by the event's own list once the details arrive, which may be
	 * null.
	 */
	private ArrayList<EventGroup> mEventGroupList = new ArrayList<EventGroup>();
	/**
	 * Stays 0 until the detail response supplies it, and is copied into every submission.
	 */
	private int mParticipantId = 0;// 参与活动Id
	/**
	 * Null until a grade label is tapped, and submission is refused while it is null.
	 */
	private EventGroup mCurrentGroup = null;
	private int mActivityId;
	private ImageUploadManager mImageUploadManager;
	/**
	 * Read by commitWorks after the asynchronous photo upload, so it must hold the form values
	 * filled in before the upload started.
	 */
	private WorksSubmitBean worksInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity_works_submit);
		// Defaults to -1 when the extra is absent, and is still used to build the detail request
		// path.
		mActivityId = getIntent().getIntExtra("activity_id", -1);
		initView();
		mTitleBar.setTitle("作品提交");
		mTitleBar.setTitleColor(getResources().getColor(R.color.title_color));
		mTitleBar.setLeftImageResource(R.drawable.icon_back);
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPhotoGridView.init(this);
		mPhotoGridView.setCameraDrawable(R.drawable.icon_camer);
		mPhotoGridView.setItemLayout(R.layout.event_item_photo_picker);
		mPhotoGridView.setMaxCount(4);
		mImageUploadManager = new ImageUploadManager();
		mImageUploadManager.setOnUploadListener(mOnImageUploadListener);
		mProgressDialog = new ProgressDialogTools(this);
		worksInfo = new WorksSubmitBean();
		getData();
	}

	private void getData() {
		HashMap param = new HashMap();
		UserSP userSP = new UserSP(this);
		param.put("userId", userSP.getUid());
		String path = ServerAction.GetActivityDetails + "/" + mActivityId;
		ServerImpl.requestGetWithProgress(this, path, param, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONObject data = result.getJSONObject("data");
					JSONObject activityJson = data.getJSONObject("activity");
					// getInt throws when participantId is absent, and the catch below turns that
					// into the failure dialog.
					mParticipantId = data.getInt("participantId");
					if (activityJson != null) {
						mEventBean = new Gson().fromJson(activityJson.toString(), EventBean.class);
					}
					// Returning here leaves no grade labels, so a later submit stops at the group
					// check.
					if (mEventBean == null) {
						showErrorDialog("获取活动信息失败");
						return;
					}
					updateViewByEvent();
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors go through the same onFailed as network errors, so both end in
					// one error dialog.
					onFailed(0, "获取活动信息失败", null);
				}
			}

			@Override
			public void onFailed(int resultCode, String error_msg, Exception e) {
				super.onFailed(resultCode, error_msg, e);
				showErrorDialog(error_msg);
			}
		});
	}

	/**
	 * @Description: 根据活动设置界面
	 */
	private void updateViewByEvent() {
		mEventTitleView.setText(mEventBean.getTitle());
		mEventGroupList = mEventBean.getEventGroups();
		// With no groups no labels are added, mCurrentGroup can never be set, and every submit is
		// refused.
		if (mEventGroupList == null || mEventGroupList.size() == 0) {
			return;
		}

		Resources res = getResources();
		for (int i = 0; i < mEventGroupList.size(); i++) {
			EventGroup group = mEventGroupList.get(i);
			TextView tvGrade = new TextView(this);
			tvGrade.setText(group.getGroupName());
			tvGrade.setTextColor(res.getColor(R.color.event_works_grade_unselect));
			tvGrade.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tvGrade.setBackgroundResource(R.drawable.event_works_grade_unselect);
			tvGrade.setPadding(res.getDimensionPixelOffset(R.dimen.event_works_grade_paddingLeft),
					res.getDimensionPixelOffset(R.dimen.event_works_grade_paddingTop),
					res.getDimensionPixelOffset(R.dimen.event_works_grade_paddingRight),
					res.getDimensionPixelOffset(R.dimen.event_works_grade_paddingBottom));
			// The tag carries the group object so onGridClick can read it back from the tapped
			// view.
			tvGrade.setTag(group);
			tvGrade.setClickable(true);
			tvGrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection is matched by label text. If two groups share a name, both labels
					// turn highlighted and mCurrentGroup ends as the later one in child order.
					onGridClick(((TextView) v).getText().toString());
				}
			});
			AutoWrapLayout.LayoutParams params = new AutoWrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = res.getDimensionPixelOffset(R.dimen.event_works_grade_marginLeft);
			params.rightMargin = res.getDimensionPixelOffset(R.dimen.event_works_grade_marginRight);
			params.topMargin = res.getDimensionPixelOffset(R.dimen.event_works_grade_marginTop);
			params.bottomMargin = res.getDimensionPixelOffset(R.dimen.event_works_grade_marginBottom);
			mGradeLayout.addView(tvGrade, params);
		}
	}

	private void onGridClick(String gradeName) {
		// Casts every child to TextView, which holds because updateViewByEvent adds only TextViews
		// here.
		for (int j = 0; j < mGradeLayout.getChildCount(); j++) {
			TextView tvGrade = (TextView) mGradeLayout.getChildAt(j);
			if (tvGrade.getText().equals(gradeName)) {
				tvGrade.setTextColor(Color.WHITE);
				tvGrade.setBackgroundResource(R.drawable.event_works_grade_select);
				mCurrentGroup = (EventGroup) tvGrade.getTag();
			} else {
				tvGrade.setTextColor(getResources().getColor(R.color.event_works_grade_unselect));
				tvGrade.setBackgroundResource(R.drawable.event_works_grade_unselect);
			}
		}
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.view_titlebar);
		mEventTitleView = (TextView) findViewById(R.id.tv_event_title);
		mFeelTitleView = (EditText) findViewById(R.id.edit_feel_title);
		mFeelContentView = (EditText) findViewById(R.id.edit_feel_content);
		mTeacherView = (EditText) findViewById(R.id.edit_teacher);
		mPhotoGridView = (PhotoPickerGridView) findViewById(R.id.view_pic_upload);
		mGradeLayout = (AutoWrapLayout) findViewById(R.id.layout_grade);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes picker results to the photo grid so that chosen or captured pictures appear in
		// it.
		mPhotoGridView.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @Description: 点击事件
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.btn_submit) {
			// A fresh bean on each tap, so no values from an earlier attempt carry over.
			worksInfo = new WorksSubmitBean();
			String feelTitle = mFeelTitleView.getText().toString().trim();
			String feelContent = mFeelContentView.getText().toString().trim();
			String teacherName = mTeacherView.getText().toString().trim();
			// Checks run in order: title, then content or at least one photo, then group. For
			// example, empty content with one photo passes the second check.
			if (TextUtils.isEmpty(feelTitle)) {
				showToast("标题不能为空");
				return;
			} else if (TextUtils.isEmpty(feelContent) && mPhotoGridView.getPhotos().size() <= 0) {
				showToast("必须填写内容或选择图片");
				return;
			}
			if (mCurrentGroup == null) {
				showToast("必须选择年级分组");
				return;
			} else {
				worksInfo.setTitle(feelTitle);
				worksInfo.setContent(feelContent);
				// The author comes from the stored user's real name, not from the form.
				worksInfo.setAuthor(new UserSP(this).getRealName());

				worksInfo.setParticipantId(mParticipantId);
				worksInfo.setGroupId(mCurrentGroup.getGroupId());
				worksInfo.setTeacherId(0);
				worksInfo.setTeacherName(teacherName);
				// Stays open through the upload and the post, and is stopped in commitWorks's
				// callbacks or in the upload onError.
				mProgressDialog.startProgressDialog();
				if (mPhotoGridView.getPhotos().size() > 0) {
					// Asynchronous: submission goes on in mOnImageUploadListener.onSuccess with
					// the uploaded keys.
					mImageUploadManager.upload(mPhotoGridView.getPhotos());
				} else {
					commitWorks(null);
				}
			}
		}
	}

	private void commitWorks(ArrayList<String> photos) {
		// Null when there are no photos, otherwise the keys returned by the uploader.
		worksInfo.setImageUrls(photos);
		ServerImpl.request(ServerManager.TYPE_POST_JSON, ServerAction.Works, null, worksInfo,
				new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						mProgressDialog.stopProgressDialog();
						SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText("提交成功");
						dialog.setConfirmText("确定");
						dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// RESULT_OK is set only when the user confirms the success dialog,
								// just before the screen closes.
								setResult(RESULT_OK);
								WorksSubmitActivity.this.finish();
							}
						});
						dialog.show();
					}

					@Override
					public void onFailed(int resultCode, String error_msg, Exception e) {
						super.onFailed(resultCode, error_msg, e);
						mProgressDialog.stopProgressDialog();
						showErrorDialog(error_msg);
					}
				});
	}

	/**
	 * Links the uploader to the post: success forwards the keys to commitWorks, and an error only
	 * closes the progress dialog without posting or showing a message.
	 */
	private ImageUploadManager.OnUploadListener mOnImageUploadListener = new ImageUploadManager.OnUploadListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ArrayList<String> keys) {
			commitWorks(keys);
		}

		@Override
		public void onError(String msg) {
			mProgressDialog.stopProgressDialog();
		}
	};
}
