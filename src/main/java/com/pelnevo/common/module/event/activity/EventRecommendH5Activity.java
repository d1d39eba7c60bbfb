/*
 * Gets a recommendation page URL for the event id from the server and loads it in the base web
 * view. Page script reports its send result through mInterface, which is registered with
 * setJSInterface. The progress indicator shown in onCreate is removed on an empty URL, a parse
 * error or a request failure. It is also removed when the page calls onSendSuccess or onSendError.
 */
package com.pelnevo.common.module.event.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.module.base.activity.BaseWebviewActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecommendH5Activity extends BaseWebviewActivity {

    private int  mActivityId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTCPageName("推荐活动");
        if(getIntent() != null){
            // The id is -1 when the extra is absent, and stays 0 if there is no intent at all;
            // that value is sent as "activityId".
            mActivityId = getIntent().getIntExtra("activity_id",-1);
        }
        setTitle("推荐活动");
        // mInterface is a field initializer, so it is already set when the activity object is
        // built, before onCreate passes it here.
        setJSInterface(mInterface);
        showProgress();
        getUrl();
    }


    private JavaScriptInterface mInterface = new JavaScriptInterface() {

        public void onStart() {
            showProgress();
        }

        @JavascriptInterface
        public void onSendSuccess() {
            // On success the progress is only hidden; the page stays open and no dialog is shown.
            dismissProgress();
        }

        @JavascriptInterface
        public void onSendError(final String error) {
            // Shows the page's error text in an error dialog, as a failed URL request does, and
            // keeps the page open.
            dismissProgress();
            // The dialog is built on the main thread; this bridge call runs on a WebView thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SweetAlertDialog dialog=new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("提示");
                    dialog.setContentText(error);
                    dialog.setConfirmText("确定");
                    dialog.show();
                }
            });
        }
    };

    private void getUrl() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("activityId",mActivityId);
        // This request has no built-in progress dialog; the progress started in onCreate covers
        // the wait until the URL loads or the request fails.
        ServerImpl.requestGet(ServerAction.GetEventRecommendUrl,params,new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {

            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    String url = obj.getString("url");
                    // With an empty URL the progress is removed but nothing is loaded and no
                    // message is shown.
                    if (!TextUtils.isEmpty(url)){
                        loadUrl(url);
                    }else {
                        dismissProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            }

            @Override
            public void onFailed(int responseCode, String message, Exception e) {
                dismissProgress();
                // Unlike the empty-URL and parse-error paths, a request failure shows the server
                // message to the user.
                showErrorDialog(message);
            }
        });
    }
}
