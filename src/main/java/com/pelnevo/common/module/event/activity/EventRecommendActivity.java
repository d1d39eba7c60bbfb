/*
 * Lets a teacher recommend an event to some of their classes. It reads the event id from the
 * "activity_id" extra, loads the teacher's classes, and adds one toggle button per class to a
 * wrapping layout. Taps add or remove a class in mSelectedClassList, matched by class name. The
 * send button needs non-empty text and at least one selected class. It then posts an
 * EventRecmdBean as JSON and closes the screen once the user confirms the success dialog; any
 * request failure shows the server message in an error dialog.
 */
package com.pelnevo.common.module.event.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevo.common.R;
import com.pelnevo.common.communiation.ProgressDialogTools;
import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.communiation.ServerManager;
import com.pelnevo.common.module.base.activity.EventActivity;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.module.base.widget.AutoWrapLayout;
import com.pelnevo.common.module.base.widget.TitleBar;
import com.pelnevo.common.module.event.bean.EventRecmdBean;
import com.pelnevo.common.module.event.bean.TeacherClassBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐活动界面
 */
public class EventRecommendActivity extends EventActivity {
	
	private ProgressDialogTools mProgressDialog;
	
	private TitleBar mTitleBar;
	// 活动id
	private int mActivityId;
	// 推荐内容
	private EditText mRecommendView;
	// 班级按钮的容器，在该控件里动态加入班级按钮
	private AutoWrapLayout mGradeLayout;
	// 账号下的所有班级列表
	private ArrayList<TeacherClassBean> mClassList = new ArrayList<>();
	// 用户已选择的班级
	private ArrayList<TeacherClassBean> mSelectedClassList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity_recommend);
		// When the extra is absent the id stays -1, and that value is later sent unchanged in the
		// bean.
		mActivityId = getIntent().getIntExtra("activity_id", -1);
		// This must run before the title bar is configured, because mTitleBar is null until
		// initView looks it up.
		initView();
		mTitleBar.setTitle("推荐活动");
		mTitleBar.setTitleColor(getResources().getColor(R.color.title_color));
		mTitleBar.setLeftImageResource(R.drawable.icon_back);
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mProgressDialog = new ProgressDialogTools(this);
		// The class buttons appear only after this request succeeds, so until then the class
		// layout stays empty and no class can be selected.
		getData();
	}

	/**
	 * 获取班级数据
	 */
	private void getData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		ServerImpl.requestGetWithProgress(this, ServerAction.QueryClassByTeacherId, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
			
			@Override
			public void onSuccess(JSONObject obj) {
				try {
					Gson gson = new Gson();
					// A TypeToken records the generic type ArrayList<TeacherClassBean>, which a
					// plain class literal cannot, so Gson builds TeacherClassBean elements rather
					// than maps.
					Type type = new TypeToken<ArrayList<TeacherClassBean>>() {
					}.getType();
					mClassList = new ArrayList<>();
					// If "classList" holds JSON null, getString returns the text "null" and Gson
					// yields null, which updateViewByClass skips; a missing key throws
					// JSONException instead.
					mClassList = gson.fromJson(obj.getString("classList"), type);
					updateViewByClass();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error goes through this listener's own onFailed, so it shows the
					// same error dialog as a network failure, with code 0 and the text "解析出错".
					onFailed(0, "解析出错", null);
				}
			}
			
			@Override
			public void onFailed(int responseCode, String message, Exception e) {
				super.onFailed(responseCode, message, e);
				showErrorDialog(message);
			}
		});
	}

	/**
	 * 生成班级显示按钮
	 */
	private void updateViewByClass() {
		// A null or empty list adds no buttons, leaving nothing to select, so sending always stops
		// at the "必须选择班级" check.
		if (mClassList == null || mClassList.size() == 0) {
			return;
		}
		Resources res = getResources();
		for (int i = 0; i < mClassList.size(); i++) {
			TeacherClassBean classBean = mClassList.get(i);
			TextView textView = new TextView(this);
			textView.setClickable(true);
			// 设置显示文本
			textView.setText(classBean.getClassName());
			// 设置默认字色
			textView.setTextColor(res.getColor(R.color.event_recmd_class_unselect));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			// 默认为未选中状态
			textView.setBackgroundResource(R.drawable.event_recmd_class_unselect);
			// 设置内边距
			textView.setPadding(res.getDimensionPixelOffset(R.dimen.event_recmd_class_paddingLeft),
					res.getDimensionPixelOffset(R.dimen.event_recmd_class_paddingTop),
					res.getDimensionPixelOffset(R.dimen.event_recmd_class_paddingRight),
					res.getDimensionPixelOffset(R.dimen.event_recmd_class_paddingBottom));
			
			// The tag keeps the bean itself, so onGridClick can add the exact bean to the
			// selection without searching mClassList.
			textView.setTag(classBean);
			textView.setClickable(true);
			// 设置按钮点击事件
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onGridClick((TextView) v);
				}
			});
			AutoWrapLayout.LayoutParams params = new AutoWrapLayout.LayoutParams(
					AutoWrapLayout.LayoutParams.WRAP_CONTENT,
					AutoWrapLayout.LayoutParams.WRAP_CONTENT);
			// Margins come from the event_works_grade dimensions and padding from the
			// event_recmd_class ones; each button gets its own LayoutParams instance.
			params.leftMargin = res.getDimensionPixelOffset(R.dimen.event_works_grade_marginLeft);
			params.rightMargin = res.getDimensionPixelOffset(R.dimen.event_works_grade_marginRight);
			params.topMargin = res.getDimensionPixelOffset(R.dimen.event_works_grade_marginTop);
			params.bottomMargin = res.getDimensionPixelOffset(R.dimen.event_works_grade_marginBottom);
			mGradeLayout.addView(textView, params);
		}
	}

	/**
	 * 点击班级
	 * 
	 * @param view
	 */
	private void onGridClick(TextView view) {
		// Selection state is read from mSelectedClassList by name, not from the view. For example,
		// the first tap on "一班" adds its bean and paints the button selected; a second tap finds
		// the name and removes it.
		String className = view.getText().toString();
		// 判断该班级是否被选中
		if (isClassSelect(className)) {
			// 处于选中状态，则将其反选
			view.setTextColor(getResources().getColor(R.color.event_recmd_class_unselect));
			view.setBackgroundResource(R.drawable.event_recmd_class_unselect);
			unSelectClass(className);
		} else {
			// 处于未选中状态
			view.setTextColor(getResources().getColor(R.color.event_recmd_class_select));
			view.setBackgroundResource(R.drawable.event_recmd_class_select);
			mSelectedClassList.add((TeacherClassBean) view.getTag());
		}
	}

	/**
	 * 判断该班级是否被选定
	 * 
	 * @param name
	 *            班级名称
	 */
	private boolean isClassSelect(String name) {
		// A linear scan that compares names with equals and returns true at the first match.
		for (int i = 0; i < mSelectedClassList.size(); i++) {
			if (mSelectedClassList.get(i).getClassName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将已选班级进行反选
	 * 
	 * @param name
	 *            班级名称
	 */
	private void unSelectClass(String name) {
		for (int i = 0; i < mSelectedClassList.size(); i++) {
			if (mSelectedClassList.get(i).getClassName().equals(name)) {
				// Removes the selected bean whose name equals name; onGridClick has just confirmed
				// through isClassSelect that such an entry exists.
				mSelectedClassList.remove(mSelectedClassList.get(i));
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.view_titlebar);
		mRecommendView = (EditText) findViewById(R.id.edit_recommend);
		mGradeLayout = (AutoWrapLayout) findViewById(R.id.layout_grade);
	}

	/**
	 * 响应按钮事件
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		// Only the btn_send id is handled; a click from any other view does nothing.
		if (v.getId() == R.id.btn_send) {
				// 发送推荐
				String recommendMsg = mRecommendView.getText().toString().trim();
				// Because the text is trimmed first, input made only of spaces counts as empty and
				// is rejected.
				if (TextUtils.isEmpty(recommendMsg)) {
					showToast("内容不能为空");
					return;
				}
				// 提交班级列表
				if (mSelectedClassList.size() == 0) {
					showToast("必须选择班级");
					return;
				}
				// 开始发送推荐
				EventRecmdBean eventRecmdBean = new EventRecmdBean();
				eventRecmdBean.setActivityId(mActivityId);
				// The user id is read from UserSP when the recommendation is sent, not when the
				// screen opens.
				eventRecmdBean.setUserId(new UserSP(this).getUid());
				eventRecmdBean.setRecommendMsg(recommendMsg);
				ArrayList<Integer> classIds = new ArrayList<>();
				// Ids follow the order of the selection taps. Selecting class 12 and then class 7
				// sends [12, 7].
				for (int i = 0; i < mSelectedClassList.size(); i++) {
					classIds.add(mSelectedClassList.get(i).getClassId());
				}
				eventRecmdBean.setClassIds(classIds);
				// The bean is the request body and the parameter map is null.
				ServerImpl.requestWithProgress(this, ServerManager.TYPE_POST_JSON, ServerAction.Recommend, null, eventRecmdBean, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
					
					@Override
					public void onSuccess(JSONObject obj) {
						SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
						dialog.setTitleText("提示");
						dialog.setContentText("发送成功");
						dialog.setConfirmText("确定");
						dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// The screen closes only when the confirm button is pressed.
								EventRecommendActivity.this.finish();
							}
						});
						dialog.show();
					}
					
					@Override
					public void onFailed(int responseCode, String message, Exception e) {
						super.onFailed(responseCode, message, e);
						// The typed text and the selected classes are kept, so the user can press
						// send again without re-entering them.
						showErrorDialog(message);
					}
				});
		}
	}
}
