/*
 * Sends one request per instance from its constructor, with no dialog and no connectivity check,
 * and posts MSG_SUCCESS or MSG_FAILED with the text under "info" to an optional Handler.
 * OkHttp3ClientMgr uses it for the token refresh GET and for uploading error logs. Requests are
 * built as in OkHttp3ClientMgr.Excute: a GET with query parameters, or a string POST wrapped in
 * single quotes, both with access_token and Authorization headers. A 401 or 403 silently refreshes
 * the token once and resends, or else logs the user out.
 */
package com.pelnevo.evaluations.communication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.utils.L;
import com.pelnevo.evaluations.utils.Utility;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * okhttp3 重写客户端
 */
public class OkHttp3ClientMgrError {
    private String url;
    private Map<String, String> params;
    private Handler handler;
    private int type;

    private String jsonStr = "";
    /**
     * Set after a successful refresh so the resent request cannot start another refresh; it is
     * never reset on this instance.
     */
    private boolean refreshed;


    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;

    /**
     * Sends at once; with this form a POST body is params as JSON.
     */
    public OkHttp3ClientMgrError(String url, Map<String, String> params, Handler handler, int type) {
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.type = type;
        Excute();
    }


    /**
     * Sends at once; a non-empty jsonStr replaces params as the POST body.
     */
    public OkHttp3ClientMgrError(String url, Map<String, String> params, String jsonStr, Handler handler, int type) {
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.type = type;
        this.jsonStr = jsonStr;
        Excute();
    }

    /**
     * 普通请求
     */
    public void Excute() {
        OkHttpRequestBuilder requestBuilder = null;
        if (type == TYPE_GET) {
            requestBuilder = OkHttpUtils.get();
        }
        if (type == TYPE_POST) {
            // Same body rule as OkHttp3ClientMgr: the JSON text is wrapped in single quotes.
            if (Utility.isEmpty(jsonStr)) {
                requestBuilder = OkHttpUtils.postString();
                Gson gson = new Gson();
                String jsonParams = gson.toJson(params);
                L.e("post jsonParams", jsonParams);
                ((PostStringBuilder) requestBuilder).content("'" + jsonParams + "'");
            } else {//如果用jsonStr去请求,params自动被忽略
                requestBuilder = OkHttpUtils.postString();
                L.e("post jsonParams", jsonStr);
                ((PostStringBuilder) requestBuilder).content("'" + jsonStr + "'");
            }
        }
        requestBuilder.addHeader("access_token", Application.getAccess_token());
        requestBuilder.addHeader("Authorization", new UserSP(Application.getContext()).getNewToken());
        requestBuilder.url(url);
        // Only GET adds params to the URL.
        if (params != null) {//如果有参数
            for (Object key : params.keySet()) {
                String mKey = key.toString();
                if (type == TYPE_GET) {
                    ((GetBuilder) requestBuilder).addParams(mKey, params.get(mKey));
                }
            }
        }

        requestBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                Message message = new Message();
                message.what = MyHandler.MSG_FAILED;
                Bundle bundle = new Bundle();
                String str = e.getMessage();
                if (str != null) {
                    // On 401/403 the caller's handler gets nothing; the return skips it, and the
                    // outcome is only a silent retry or a logout. A refresh request that fails
                    // with 401/403 logs out instead of starting another refresh, and a request
                    // retried after a refresh does not start a second one.
                    if (!refreshed && (str.contains("401") || str.contains("403"))) {//token过期了
                        if (ServerAction.refresh.equals(url)) {
                            Application.doLogout();
                            return;
                        }
                        Map<String, String> parmas = new HashMap<>();
                        parmas.put("refreshToken", new UserSP(Application.getContext()).getRefreshToken());
                        // Nested refresh. On result 1 both tokens are stored and this request is
                        // resent with refreshed set; any other result, bad JSON or a failed
                        // refresh logs the user out.
                        OkHttp3ClientMgrError error = new OkHttp3ClientMgrError(ServerAction.refresh, parmas, null, new MyHandler() {
                            @Override
                            public void success(Message msg) {
                                String dataInfoString = msg.getData().getString("info");
                                try {
                                    JSONObject dataJSONObject = new JSONObject(dataInfoString);
                                    int resultResfresh = dataJSONObject.getInt("result");
                                    if (resultResfresh == 1) {
                                        //更新token
                                        new UserSP(Application.getContext()).setNewToken(dataJSONObject.getJSONObject("data").getString("accessToken"));
                                        new UserSP(Application.getContext()).setRefreshToken(dataJSONObject.getJSONObject("data").getString("refreshToken"));
                                        //重新请求
                                        refreshed = true;
                                        Excute();
                                    } else {
                                        Application.doLogout();
                                    }
                                } catch (Exception e) {
                                    Application.doLogout();
                                }
                            }

                            @Override
                            public void failed(Message msg) {
                                Application.doLogout();
                            }
                        }, OkHttp3ClientMgrError.TYPE_GET);
                        return;
                    }
                    if (str.startsWith("request failed")) {//服务器错误
                        // Example: "request failed, reponse's code is 404" becomes "服务器状态码 404".
                        // No error log is uploaded here, unlike OkHttp3ClientMgr.
                        str = "服务器状态码" + str.substring(str.indexOf("reponse's code is") + 17, str.length());
                    }

                    if (str.startsWith("Failed to connect to") || str.startsWith("failed to connect to")) {
                        str = "网络连接超时,请检查网络";
                    }
                    bundle.putString("info", str);
                    message.setData(bundle);
                    // A null handler simply drops the report; the log-upload callers pass one
                    // whose methods are empty.
                    if (handler != null) {
                        handler.sendMessage(message);
                    }

                } else {
                    bundle.putString("info", "其他错误");
                    message.setData(bundle);
                    if (handler != null) {
                        handler.sendMessage(message);
                    }

                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Success leaves refreshed unchanged, and the reply is passed on as text without
                // reading its result field.
                Message message = new Message();

                message.what = MyHandler.MSG_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putString("info", response);
                L.e("OkHttp3ClientMgrNonModel response:", response + "");
                message.setData(bundle);
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
    }


}
