/*
 * Shows the common-questions page. On create it shows a progress indicator and requests
 * GetCommonQuestions with no parameters, then loads the reply's "url" string into the inherited
 * web view.
 */
package com.pelnevo.common.module.me;

import android.os.Bundle;

import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.activity.BaseWebviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionsActivity extends BaseWebviewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("常见问题");
		setTCPageName("常见问题");
		showProgress();
		getData();
	}
	
	private void getData(){
		ServerImpl.requestGet(ServerAction.GetCommonQuestions, null, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Progress is not dismissed on this success path; it is dismissed here only
					// when "url" is missing or not readable, which leaves the page empty.
					loadUrl(jsonObject.getString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgress();
				}
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg, Exception exception) {
				// The toast shows the server's message as given.
				showToast(errorMsg);
				dismissProgress();
			}
		});
	}
}
