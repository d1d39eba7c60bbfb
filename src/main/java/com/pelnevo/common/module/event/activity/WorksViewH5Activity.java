/*
 * Shows a work as a web page: it asks the server for the page URL by work id, loads it into the
 * base web view, and lets the page's script read the work id. The progress indicator shown in
 * onCreate is dismissed here on every path that does not load a URL, including an empty URL, a
 * parse error or a failed request.
 */
package com.pelnevo.common.module.event.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.activity.BaseWebviewActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 作品H5版
 */
public class WorksViewH5Activity extends BaseWebviewActivity {
	private int mWorkId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// Stays -1 when the extra is missing, which is then both sent to the server and
			// returned to the page script.
			mWorkId = getIntent().getIntExtra("work_id", -1);
		}
		
		setTCPageName("查看作品");
		setTitle("查看作品");
		// Registered before the URL is requested, so the bridge is in place when the page loads.
		setJSInterface(mInterface);
		showProgress();
		getUrl();
	}

	private void getUrl(){
		HashMap params = new HashMap();
		params.put("workId", mWorkId);
		ServerImpl.requestGet(ServerAction.GetWorkUrl, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					String url = result.getString("url");
					if (!TextUtils.isEmpty(url)) {
						loadUrl(url);
					} else {
						dismissProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgress();
				}
			}
			@Override
			public void onFailed(int resultCode, String error_msg, Exception e) {
				dismissProgress();
				showErrorDialog(error_msg);
			}
		});
	}
	
	private BaseWebviewActivity.JavaScriptInterface mInterface = new BaseWebviewActivity.JavaScriptInterface() {
		
		@JavascriptInterface
		public int getWorkId() {
			return mWorkId;
		}
	};
}
