/*
 * Sends one GET or POST request through OkHttpUtils as soon as an instance is built, and reports
 * the outcome to an Android Handler as a Message whose Bundle holds the text under "info". Excute
 * checks connectivity, picks a builder by type, adds two token headers and the parameters, then
 * runs the call. onResponse forwards the raw body, and onError turns failures into readable text.
 * On a 401 or 403 it first fetches new tokens from the refresh endpoint, stores them in UserSP and
 * runs Excute again on the same instance; tokenRetried limits this to once. Server status failures
 * are also posted to the server as a log through OkHttp3ClientMgrError.
 */
package com.pelnevo.common.communiation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.base.bean.LogBean;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.common.utils.L;
import com.pelnevo.common.utils.LogUtils;
import com.pelnevo.common.utils.NetUtils;
import com.pelnevo.common.utils.Utility;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class OkHttp3ClientMgrNonModel {


    private String url;
    private Map<String, String> params;
    private String jsonStr = "";

    private Handler handler;

    private int type;
    /**
     * Set on the first 401/403 and never reset, so a second auth failure on this instance,
     * including one from the retried call, is reported to the handler instead of refreshing again.
     */
    private boolean tokenRetried = false;
    /**
     * Only these two values give Excute a request builder, so type must be one of them.
     */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;


    public OkHttp3ClientMgrNonModel(String _url, Map<String, String> _paramsList, Handler _handler, int _type) {
        url = _url;
        this.params = _paramsList;
        this.handler = _handler;
        this.type = _type;

        // The request starts inside the constructor, so the handler must be able to receive
        // messages before construction returns.
        Excute();
    }

    //post加传json
    public OkHttp3ClientMgrNonModel(String _url, Map<String, String> _paramsList,String _jsonString, Handler _handler, int _type) {
        url = _url;
        this.params = _paramsList;
        this.handler = _handler;
        this.type = _type;
        // A non-empty JSON string replaces the params map as the POST body, but params is still
        // what the error log records.
        this.jsonStr = _jsonString;

        Excute();
    }


    /**
     * The refresh callback calls this again on the same instance, which rebuilds the whole request
     * from the unchanged url, params, jsonStr and type.
     */
    public void Excute() {

        // With no network, what 0 goes to the handler here and a toast is shown. Like the other
        // paths, it checks the handler for null.
        if (!NetUtils.isConnected(BaseApplication.getContext())){
            Message msg = new Message();
            msg.what = MyHandler.MSG_FAILED;
            Bundle bundle = new Bundle();
            bundle.putString("info", "无网络连接");
            msg.setData(bundle);
            if (handler != null) {
                handler.sendMessage(msg);
            }
            Toast.makeText(BaseApplication.getContext(),"无网络连接",Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpRequestBuilder requestCall = null;

        if (type == TYPE_GET) {
            requestCall = OkHttpUtils.get();
        }

        if (type == TYPE_POST) {

            // Without a JSON string, Gson serializes the params map into the body, so for POST the
            // map never goes into the query.
            if (Utility.isEmpty(jsonStr)){
                requestCall = OkHttpUtils.postString();

                Gson gson = new Gson();
                String jsonParams = gson.toJson(params);
                // The content set below wraps the JSON in single quotes, so params {a=1} are sent
                // as '{"a":"1"}'.
                L.e(LogUtils.getActionName(url) +"post jsonParams", jsonParams);

                ((PostStringBuilder) requestCall).content("\'" + jsonParams + "\'");
            }else{
                requestCall = OkHttpUtils.postString();
                L.e(LogUtils.getActionName(url) +"post jsonParams", jsonStr);
                ((PostStringBuilder) requestCall).content("\'" + jsonStr + "\'");
            }
        }




        //------------------------add head----------------------------//

        requestCall.addHeader("access_token",BaseApplication.getInstance().getAccessToken());
        // Only this header picks up a refreshed token, because it is read from UserSP on every
        // call; access_token comes from BaseApplication, and the refresh callback does not update
        // it.
        requestCall.addHeader("Authorization", new UserSP(BaseApplication.getContext()).getNewToken());
        requestCall.url(url);

        //------------------------add head end----------------------------//

        if (params != null){
            for (Object key : params.keySet()) {
                String keyStr = key.toString();
                  // Only GET copies the entries into the query string, because POST already
                  // carries them in the body.
                  if (type == TYPE_GET) {
                    ((GetBuilder) requestCall).addParams(keyStr, params.get(keyStr));
                }
            }
        }

        // Every callback path checks handler for null before sending, so a caller may pass none.
        requestCall.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Message msg = new Message();
                msg.what = MyHandler.MSG_FAILED;
                Bundle bundle = new Bundle();

                String errorMessage = e.getMessage();
                if (errorMessage != null) {
                    // Matching uses only the exception text, so any message containing 401 or 403
                    // triggers the single refresh. On this path the handler gets no message until
                    // the retried call finishes, and none at all if the refresh fails and logout
                    // runs.
                    if (!tokenRetried && (errorMessage.contains("401") || errorMessage.contains("403"))){
                        tokenRetried = true;
                            //token过期
                        Map<String, String> refreshParams = new HashMap<String, String>();
                        // The refresh request's only parameter is the stored refresh token.
                        refreshParams.put("refreshToken",new UserSP(BaseApplication.getContext()).getRefreshToken());
                            //refresh  token
                        new OkHttp3ClientMgrError(ServerAction.refresh, refreshParams, null, new MyHandler() {
                            @Override
                            public void success(Message message) {
                                Bundle bundle = message.getData();
                                String msg = bundle.getString("info");
                                try{
                                    JSONObject json = new JSONObject(msg);
                                    // Expects JSON with an integer result and, on success,
                                    // data.accessToken and data.refreshToken. A missing field
                                    // throws, which leads to logout like a non-success result.
                                    int resultCode = json.getInt("result");

                                    if (resultCode==ServerImpl.RESULT_SUCCESS){
                                        // Both tokens are stored before the rerun so that Excute
                                        // reads the new Authorization value from UserSP.
                                        new UserSP(BaseApplication.getContext()).setNewToken(json.getJSONObject("data").getString("accessToken"));
                                        new UserSP(BaseApplication.getContext()).setRefreshToken(json.getJSONObject("data").getString("refreshToken"));

                                        Excute();//重新执行当前方法
                                    } else {
                                        BaseApplication.doLogout();
                                    }
                                }catch (Exception e){
                                    BaseApplication.doLogout();
                                }
                            }

                            @Override
                            public void failed(Message message) {
                                BaseApplication.doLogout();
                            }
                        }, OkHttp3ClientMgrError.TYPE_GET);

                    } else {

                        if (errorMessage.startsWith("request failed")) {
                            // 17 is the length of the marker "reponse's code is", so the text
                            // after it, such as " 500", becomes the code appended to the
                            // status-code message.
                            String errorCode = errorMessage.substring(errorMessage.indexOf("reponse's code is") + 17, errorMessage.length());
                            errorMessage = "服务器状态码" + errorCode;

                            //    服务器报错上传日志
                            Gson gson = new Gson();
                            LogBean logBean = new LogBean();
                            // The log records the request's params map, its url and the rewritten
                            // message.
                            logBean.params = params;
                            logBean.url = url;
                            logBean.errorMessage = errorMessage;
                            String postMsg = gson.toJson(logBean);
                            // The error log is sent fire-and-forget, so its result is ignored.
                            new OkHttp3ClientMgrError(ServerAction.UploadConruptionLog, null, postMsg, new MyHandler() {
                                @Override
                                public void success(Message message) {
                                }
                                @Override
                                public void failed(Message message) {
                                }
                            }, OkHttp3ClientMgrError.TYPE_POST);


                        }

                        // This check runs on the possibly rewritten text, and a rewritten status
                        // message no longer starts with these prefixes, so at most one rewrite
                        // applies.
                        if (errorMessage.startsWith("Failed to connect to") || errorMessage.startsWith("failed to connect to")) {
                            errorMessage = "网络连接超时,请检查网络";
                        }

                        // Any other message reaches the handler unchanged as the failure text.
                        bundle.putString("info", errorMessage);
                        msg.setData(bundle);
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    // A null exception message gets a generic failure text.
                    bundle.putString("info", "其他错误");
                    msg.setData(bundle);
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Message msg = new Message();
                msg.what = MyHandler.MSG_SUCCESS;
                Bundle bundle = new Bundle();
                // The raw body goes to the handler unparsed, and any result code inside it is left
                // for the receiver to check.
                bundle.putString("info", response);

                L.e("OkHttpClientMgrNonModel" +LogUtils.getActionName(url) + " response:", response + "");

                msg.setData(bundle);
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

}
