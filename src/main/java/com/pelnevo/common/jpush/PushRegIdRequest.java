/*
 * Reads the JPush registration id and, if there is one, posts it to ServerAction.AddJPushClient
 * through ServerImpl.requestPost as clientType and clientId parameters. The outcome is only
 * logged.
 */
package com.pelnevo.common.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.pelnevo.common.communiation.ServerAction;
import com.pelnevo.common.communiation.ServerDao;
import com.pelnevo.common.communiation.ServerImpl;
import com.pelnevo.common.utils.L;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录成功后把极光推送的 registration id 提交给服务器，服务器据此向该用户推送消息
 */
public class PushRegIdRequest {
    private static final String TAG = "PushRegIdRequest";

    /**
     * 需在设置 access_token 之后调用；registration id 还没拿到时不提交
     */
    public static void send(Context context) {
        String regId = JPushInterface.getRegistrationID(context);
        // An empty id returns before any request, so nothing is sent and no callback runs.
        if (TextUtils.isEmpty(regId)) {
            L.e(TAG, "registration id is empty, not sent");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clientType", "3");
        params.put("clientId", regId);
        // Passing JSONObject.class asks ServerImpl for the raw response. Neither callback retries,
        // so a failed submission stays unsent until send is called again.
        ServerImpl.requestPost(ServerAction.AddJPushClient, params, new ServerDao.OnRequestLisener<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject result) {
                L.i(TAG, "registration id sent");
            }

            @Override
            public void onFailed(int resultCode, String error_msg, Exception e) {
                L.e(TAG, "send registration id failed: " + resultCode + " " + error_msg);
            }
        });
    }
}
