/*
 * Runs one HTTP request per instance through okhttp-utils and reports its start, body or error to
 * a MyHandler as Messages, with the body string or an ErrorEntity stored under "info". request()
 * stores the entity and handler, posts the start message and calls excute(). excute() checks
 * connectivity, builds either a GET with flattened query parameters or one of two string-bodied
 * POSTs, adds the entity's headers plus an Authorization token, and sends the request. On the
 * first 401 or 403 it fetches new tokens with the refresh token, saves them and calls excute()
 * again on the same instance. Other errors are classified into ErrorType codes.
 */
package com.pelnevo.common.communiation;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.utils.L;
import com.pelnevo.common.utils.LogUtils;
import com.pelnevo.common.utils.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Function：网络通讯工具类
 */
public class ServerManager {

    /**
     * GET sends the JSON's top-level keys as query parameters, POST sends the JSON wrapped in
     * single quotes as a string body, and POST_JSON sends it unchanged with a JSON media type.
     */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    public static final int TYPE_POST_JSON = 2;
    private static final String TAG = "[ServerManager] ";
    /**
     * These fields make an instance single-use, since a second request() call would overwrite the
     * entity and handler that pending callbacks and the retry read.
     */
    private MyHandler mResultHandler;
    private static final String KEY_INFO = "info";
    private RequestEntity mRequestEntity;
    /**
     * Set on the first 401 or 403 so that the token refresh and retry happen at most once per
     * instance; a later 401 or 403 is reported as an ordinary error.
     */
    private boolean mTokenRefreshed;

    /**
     * 网络请求
     *
     * @param params
     * @param resultHandler
     */
    public void request(RequestEntity params, MyHandler resultHandler) {
        // The start message is queued before the connectivity check, so a handler sees the start
        // even when excute() fails at once for lack of a connection.
        this.mRequestEntity = params;
        this.mResultHandler = resultHandler;
        sendStartMessage();
        excute();
    }

    /**
     * 请求失败
     *
     * @param errorCode
     * @param msg
     * @param e
     */
    private void sendErrorMessage(int errorCode, String msg, Exception e) {
        // Packs url, params, code, text and exception into a serialisable ErrorEntity under info;
        // with a null handler the error is only logged.
        Message message = new Message();
        Bundle bundle = new Bundle();//存放数据
        ErrorEntity entity = new ErrorEntity();
        entity.url = mRequestEntity.url;
        entity.paramsJson = mRequestEntity.paramsJson;
        entity.errorCode = errorCode;
        entity.message = msg;
        entity.exception = e;
        L.e(TAG + LogUtils.getActionName(mRequestEntity.url) + "Error :", entity.toString());
        bundle.putSerializable(KEY_INFO, entity);
        message.what = MyHandler.MSG_FAILED;
        message.setData(bundle);
        if (mResultHandler != null) {
            mResultHandler.sendMessage(message);
        }
    }

    /**
     * 网络开始
     */
    private void sendStartMessage() {
        Message message = new Message();
        message.what = MyHandler.MSG_START;
        if (mResultHandler != null) {
            mResultHandler.sendMessage(message);
        }
    }

    private void sendSuccessMessage(String response) {
        L.i(TAG + LogUtils.getActionName(mRequestEntity.url) + "success " + "response:", "" + response);
        Message message = new Message();
        Bundle bundle = new Bundle();//存放数据
        bundle.putString(KEY_INFO, response);
        message.what = MyHandler.MSG_SUCCESS;
        message.setData(bundle);
        if (mResultHandler != null) {
            mResultHandler.sendMessage(message);
        }
    }

    private void excute() {
        L.i(TAG + LogUtils.getActionName(mRequestEntity.url) + " jsonParams", "" + mRequestEntity.paramsJson);
        OkHttpRequestBuilder builder = null;

        // 无网络处理
        if (!NetUtils.isConnected(null)) {
            // With no connection nothing is sent, and the handler gets NETWORK_ERROR_CODE.
            sendErrorMessage(ErrorType.NETWORK_ERROR_CODE, "无网络连接", null);
            return;
        }

        // 获取okhttpBuilder对象
        if (mRequestEntity.requestType == TYPE_GET) {
            builder = OkHttpUtils.get();
            try {

                // Each top-level value is read with getString, so a nested object or array is sent
                // as its JSON text. Example: {"page":2,"q":"x"} adds page=2 and q=x. Invalid JSON
                // aborts with PARAMS_ERROR_CODE before anything is sent.
                if (!TextUtils.isEmpty(mRequestEntity.paramsJson)) {
                    JSONObject jsonParams = new JSONObject(mRequestEntity.paramsJson);
                    Iterator<String> keys = jsonParams.keys();

                    for (; keys.hasNext(); ) {
                        String key = keys.next();
                        ((GetBuilder) builder).addParams(key, jsonParams.getString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendErrorMessage(ErrorType.PARAMS_ERROR_CODE, "请求参数报错", null);
                return;
            }

        } else if (mRequestEntity.requestType == TYPE_POST) {
            // Example: paramsJson {"a":1} is sent as the body '{"a":1}', and an empty paramsJson
            // becomes ''.
            builder = OkHttpUtils.postString();
            // 普通post就一个参数
            ((PostStringBuilder) builder).content("'" + mRequestEntity.paramsJson + "'");
            L.e(LogUtils.getActionName(mRequestEntity.url) + "post jsonParams", "" + mRequestEntity.paramsJson);
        } else if (mRequestEntity.requestType == TYPE_POST_JSON) {
            builder = OkHttpUtils.postString();
            ((PostStringBuilder) builder).mediaType(
                    MediaType.parse("application/json; charset=utf-8"));
            ((PostStringBuilder) builder).content(
                    mRequestEntity.paramsJson);
            L.e(LogUtils.getActionName(mRequestEntity.url) + "post jsonParams", "" + mRequestEntity.paramsJson);
        }

        // 添加header
        if (mRequestEntity.headMap != null) {

            for (String key : mRequestEntity.headMap.keySet()) {
                builder.addHeader(key, mRequestEntity.headMap.get(key));
                LogUtils.printI(TAG, "[head]" + key);
            }
        }
        // Added after the entity's own headers and read from UserSP on every excute(), so a retry
        // after a token refresh picks up the newly saved token.
        builder.addHeader("Authorization", new UserSP(BaseApplication.getContext()).getNewToken());
        builder.url(mRequestEntity.url);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Message message = new Message();
                message.what = MyHandler.MSG_FAILED;
                String errorMsg = "其他错误";
                int code = ErrorType.UNKNOWN_ERROR_CODE;

                String info = e.getMessage();
                if (info != null) {
                    // Detection works on a substring of the exception message, so any message
                    // containing 401 or 403 triggers the refresh path.
                    if (!mTokenRefreshed && (info.contains("401") || info.contains("403"))) {
                        mTokenRefreshed = true;
                        //执行刷新协议
                        //1.执行请求刷新协议，得到新的的token
                        //2.重新执行请求
                        //3.判断是否报错，如果是报错，执行logout
                        HashMap<String, String> map = new HashMap<>();
                        // The refresh request is issued with TYPE_GET and carries only the stored
                        // refresh token; its handler is separate from mResultHandler.
                        map.put("refreshToken", new UserSP(BaseApplication.getContext()).getRefreshToken());
                        // On the first 401 or 403 no error message reaches the result handler; the
                        // caller hears back when the single retry finishes, and a refresh failure
                        // logs the user out instead.
                        new OkHttp3ClientMgrError(ServerAction.refresh, map, null, new MyHandler() {

                            @Override
                            public void success(Message message) {
                                //1.更新accessToken
                                //2.重新执行excute
                                String result = message.getData().getString("info");

                                try {
                                    JSONObject json = new JSONObject(result);
                                    // The refresh reply must carry result 1 plus data.accessToken
                                    // and data.refreshToken. A missing field throws and leads to
                                    // logout, like any other refresh failure.
                                    int finalResult = json.getInt("result");
                                    if (finalResult == ServerImpl.RESULT_SUCCESS) {
                                        //更新accessToken
                                        new UserSP(BaseApplication.getContext()).setNewToken(json.getJSONObject("data").getString("accessToken"));
                                        // Both tokens are saved before the retry so that excute()
                                        // reads the new access token for its Authorization header;
                                        // the start message is not sent a second time.
                                        new UserSP(BaseApplication.getContext()).setRefreshToken(json.getJSONObject("data").getString("refreshToken"));

                                        //重新执行请求
                                        ServerManager.this.excute();
                                    } else {
                                        //刷新token失败，执行登出逻辑
                                        BaseApplication.doLogout();
                                    }
                                } catch (Exception e) {
                                    //刷新token失败，执行登出逻辑
                                    BaseApplication.doLogout();
                                }

                            }

                            @Override
                            public void failed(Message message) {
                                //刷新token失败，执行登出逻辑
                                BaseApplication.doLogout();
                            }
                        }, TYPE_GET);
                    } else {
                        if (info.startsWith("request failed")) {
                            // Example: a message ending in "reponse's code is : 500" is cut 17
                            // characters after the phrase starts, which is the phrase's own
                            // length, leaving " : 500" after the prefix. This REQUEST_ERROR_CODE
                            // is the one ServerImpl uploads as a log.
                            errorMsg = "服务器状态码" + info.substring(info.indexOf("reponse's code is")+17, info.length());
                            code = ErrorType.REQUEST_ERROR_CODE;
                        } else if (info.startsWith("Failed to connect to") || info.startsWith("failed to connect to")) {
                            errorMsg = "网络连接超时,请检查网络";
                            code = ErrorType.CONNECT_ERROR_CODE;
                        }
                        // Messages matching neither prefix keep UNKNOWN_ERROR_CODE and the generic
                        // text.
                        sendErrorMessage(code, errorMsg, e);
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {

                // The body is passed on unexamined, and the handler decides whether its result
                // code means success.
                sendSuccessMessage(response);
            }
        });
    }
}
