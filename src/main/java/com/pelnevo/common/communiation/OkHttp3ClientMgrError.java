/*
 * Sends one GET or POST as soon as it is constructed and posts the outcome to an optional Handler,
 * with no dialogs and no connectivity check. Success sends MSG_SUCCESS with the body under "info";
 * failure sends MSG_FAILED with the rewritten error text. A 401 or 403 triggers a token refresh
 * through a nested instance of this class and then repeats Excute. A request to the refresh
 * endpoint itself never triggers a refresh.
 */
package com.pelnevo.common.communiation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.utils.L;
import com.pelnevo.common.utils.Utility;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 描述 OKHttp网络封装
 */
public class OkHttp3ClientMgrError {
    /**
     * GET
     **/
    public static final int TYPE_GET = 0;
    /**
     * POST
     **/
    public static final int TYPE_POST = 1;

    /**
     * Any Handler can be used, not only MyHandler; when it is null, results are dropped.
     */
    private Handler handler;
    private String url;
    private Map<String, String> params;


    private int type;
    /**
     * When non-empty, this replaces the serialized params as the POST body; the log upload in
     * OkHttp3ClientMgr sends its JSON this way.
     */
    private String jsonStr = "";
    /**
     * Only ever set to true, after a successful refresh. From then on this instance reports auth
     * failures instead of refreshing.
     */
    private boolean refreshed = false;

    /**
     * @param url     请求的url
     * @param params  请求信息
     * @param handler 返回的handler
     * @param type    请求类型 GET/POST
     */
    public OkHttp3ClientMgrError(String url, Map<String, String> params, Handler handler, int type) {
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.type = type;
        // The request starts inside the constructor, after all fields are set.
        Excute();
    }

    /**
     * @param url     请求的url
     * @param params  请求信息
     * @param handler 返回的handler
     * @param type    请求类型 GET/POST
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
     * Follows the same steps as OkHttp3ClientMgr.Excute without the connectivity check or the
     * progress dialog. It chooses the builder, sets the body or query params, attaches both token
     * headers read at send time, and sends.
     */
    public void Excute() {


        OkHttpRequestBuilder builder = null;
        if (type == TYPE_GET) {
            builder = OkHttpUtils.get();

        }
        if (type == TYPE_POST) {
            if (Utility.isEmpty(jsonStr)) {
                builder = OkHttpUtils.postString();
                // A POST body is the JSON wrapped in single quotes, and its params are not also
                // sent as query parameters.
                String jsonParams = new Gson().toJson(params);
                L.e("post jsonParams", jsonParams);
                ((PostStringBuilder) builder).content("'" + jsonParams + "'");
            } else {
                builder = OkHttpUtils.postString();
                L.e("post jsonParams", jsonStr);
                ((PostStringBuilder) builder).content("'" + jsonStr + "'");
            }


        }

        builder.addHeader("access_token", BaseApplication.getInstance().getAccessToken());
        builder.addHeader("Authorization", new UserSP(BaseApplication.getContext()).getNewToken());//TOKEN
        builder.url(url);
        if(params!=null) {
            Iterator it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next().toString();
                if (type == TYPE_GET)
                    ((GetBuilder) builder).addParams(key, params.get(key));//addParams

            }
        }

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Message message = new Message();
                message.what = MyHandler.MSG_FAILED;
                Bundle data = new Bundle();
                String errMsg = e.getMessage();
                if (errMsg != null) {
                    // A 401 or 403 response here starts a token refresh once, except for a request
                    // to the refresh endpoint itself.
                    if ((errMsg.contains("401") || errMsg.contains("403")) && !refreshed && !ServerAction.refresh.equals(url)) {
                        // 重登
                        HashMap<String, String> params = new HashMap<>();
                        UserSP userSP = new UserSP(BaseApplication.getContext());
                        params.put("refreshToken", userSP.getRefreshToken());
                        // The nested refresh goes to ServerAction.refresh, so an auth failure on
                        // it takes the normal error path to its failed, which logs out.
                        OkHttp3ClientMgrError refresh = new OkHttp3ClientMgrError(ServerAction.refresh, params, null, new MyHandler() {
                            @Override
                            public void failed(Message message) {
                                BaseApplication.doLogout();
                            }

                            @Override
                            public void success(Message message) {
                                String res_init = message.getData().getString("info");
                                try {
                                    JSONObject jsonObj = new JSONObject(res_init);
                                    // A success result stores both new tokens and repeats this
                                    // request; any other result, or a parse error, logs out.
                                    if (jsonObj.getInt("result") == ServerImpl.RESULT_SUCCESS) {
                                        UserSP userSP = new UserSP(BaseApplication.getContext());
                                        userSP.setNewToken(jsonObj.getJSONObject("data").getString("accessToken"));
                                        UserSP userSP2 = new UserSP(BaseApplication.getContext());
                                        userSP2.setRefreshToken(jsonObj.getJSONObject("data").getString("refreshToken"));
                                        // Set before repeating, so a second auth failure is
                                        // reported to the handler instead of refreshing again.
                                        refreshed = true;
                                        Excute();
                                    } else {
                                        BaseApplication.doLogout();
                                    }
                                } catch (Exception e) {
                                    BaseApplication.doLogout();
                                }
                            }
                        }, TYPE_GET);
                        // The caller's handler is told nothing now. It hears from the repeated
                        // request, or not at all if the refresh logs out.
                        return;
                    } else {
                        if (errMsg.startsWith("request failed")) {
                            // Keeps the text after the marker and adds a prefix; for example, a
                            // message ending in "reponse's code is : 404" yields the prefix plus "
                            // : 404". Unlike OkHttp3ClientMgr, nothing is uploaded.
                            int beginIndex2 = errMsg.indexOf("reponse's code is") + "reponse's code is".length();
                            int endIndex2 = errMsg.length();
                            errMsg = errMsg.substring(beginIndex2, endIndex2);
                            errMsg = "服务器状态码" + errMsg;
                        }
                    }

                    // Messages starting with either form of the connect-failure text become the
                    // timeout message.
                    data.putString("info", errMsg.startsWith("Failed to connect to") || errMsg.startsWith("failed to connect to") ? "网络连接超时,请检查网络" : errMsg);
                    message.setData(data);
                    if (handler != null)
                        handler.sendMessage(message);
                } else {
                    // A null exception message is sent as the generic error text.
                    data.putString("info", "其他错误");
                    message.setData(data);
                    if (handler != null)
                        handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Message message = new Message();
                message.what = MyHandler.MSG_SUCCESS;
                Bundle data = new Bundle();
                data.putString("info", response);
                // Unlike OkHttp3ClientMgr, a success here does not reset refreshed.
                L.e("OkHttp3ClientMgrNonModel" + " response:", "" + response);
                message.setData(data);
                if (handler != null)
                    handler.sendMessage(message);
            }
        });


    }


}
