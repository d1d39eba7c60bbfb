/*
 * Sends one HTTP request per instance as soon as it is constructed, and reports the outcome only
 * through Android Handler messages. A success is MyHandler.MSG_SUCCESS and a failure is
 * MyHandler.MSG_FAILED, each carrying text under the bundle key "info". Excute picks either GET
 * with query parameters or POST with a JSON string body, adds two token headers, and hands the
 * call to OkHttpUtils with a StringCallback. On an error whose message mentions 401 or 403 it
 * fetches new tokens through OkHttp3ClientMgrError, stores them and reruns Excute on the same
 * instance, and logs the user out if the refresh fails. Errors starting with "request failed" are
 * also uploaded as a log.
 */
package com.pelnevo.evaluations.communication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.beans.LogBean;
import com.pelnevo.evaluations.utils.L;
import com.pelnevo.evaluations.utils.LogUtils;
import com.pelnevo.evaluations.utils.NetUtils;
import com.pelnevo.evaluations.utils.Utility;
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
 * Constructing an instance is the whole API, because both constructors end by calling Excute;
 * Excute is public and resends with the same fields when called again.
 */
public class OkHttp3ClientMgrNonModel {
    private String url;
    private Map<String,String> params;
    private Handler handler;
    /**
     * Expected to be TYPE_GET or TYPE_POST; Excute assigns a request builder only for these two
     * values.
     */
    private int type;
    /**
     * A prepared POST body; when Utility.isEmpty reports it empty, Excute serializes params for
     * the body instead.
     */
    private String jsonStr = "";
    /**
     * Becomes true only after a successful token refresh, so a second 401 or 403 on the retried
     * request is reported as an ordinary failure instead of refreshing again.
     */
    private boolean refreshed = false;
    public  static final int TYPE_GET = 0;
    public  static final int TYPE_POST = 1;
    public OkHttp3ClientMgrNonModel(String url,Map<String,String> params,Handler handler,int type)
    {
        this.url=url;
        this.params=params;
        this.handler=handler;
        this.type=type;
        Excute();
    }
    /**
     * Variant with a ready JSON body; for POST it replaces the serialized params, while params
     * still feed GET query parameters and the error log upload.
     */
    public OkHttp3ClientMgrNonModel(String url,Map<String,String> params,String jsonStr,Handler handler,int type)
    {
        this.url=url;
        this.params=params;
        this.handler=handler;
        this.type=type;
        this.jsonStr=jsonStr;
        Excute();
    }
    public void Excute() {
        // With no connection it reports failure right away. Like the callbacks below, it checks
        // the handler for null.
        if (!NetUtils.isConnected(Application.getContext())) {
            Message msg = new Message();
            msg.what = MyHandler.MSG_FAILED;
            Bundle bundle=new Bundle();
            bundle.putString("info","无网络连接");
            msg.setData(bundle);
            if (handler != null) {
                handler.sendMessage(msg);
            }
            Toast.makeText(Application.getContext(), "无网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpRequestBuilder builder=null;
        if(type==TYPE_GET)
        {
            builder= OkHttpUtils.get();
        }
        if(type==TYPE_POST)
        {
            if(Utility.isEmpty(jsonStr))
            {
                builder= OkHttpUtils.postString();
                Gson gson=new Gson();
                // Example: params {"id":"7"} become the body '{"id":"7"}', the JSON text enclosed
                // in single quotes; a null map serializes through Gson to null, giving 'null'.
                String json=gson.toJson(params);
                L.e(LogUtils.getActionName(url)+"post jsonParams",json);
                ((PostStringBuilder)builder).content("'"+json+"'");
            }
            else
            {
                builder=OkHttpUtils.postString();
                L.e(LogUtils.getActionName(url)+"post jsonParams",jsonStr);
                ((PostStringBuilder)builder).content("'"+jsonStr+"'");
            }
        }
        // Both headers are read again on every Excute call, so the retry after a refresh sends the
        // Authorization value that was just stored in UserSP.
        builder.addHeader("access_token", Application.getAccess_token());
        builder.addHeader("Authorization",new UserSP(Application.getContext()).getNewToken());
        builder.url(url);
        // Only GET requests copy params into the query string; for POST the loop runs but adds
        // nothing, because params already went into the body.
        if(params!=null)
        {
            for(Iterator iter =params.keySet().iterator(); iter.hasNext();)
            {
                Object keyObj =iter.next();
                String key = keyObj.toString();
                if(type==TYPE_GET)
                {
                    ((GetBuilder)builder).addParams(key, params.get(key));
                }
            }
        }
        // OkHttpUtils runs the call asynchronously, so Excute returns before either callback
        // fires, and the caller learns the outcome only through handler.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Message msg = new Message();
                msg.what = MyHandler.MSG_FAILED;
                Bundle bundle = new Bundle();
                // An exception without a message skips all rewriting and reaches the final else
                // branch, which reports a fixed generic text.
                String info=e.getMessage();
                if(info!=null)
                {
                    // A plain substring test, so any message containing 401 or 403 starts a
                    // refresh; this branch sends nothing to handler and leaves reporting to the
                    // retried request.
                    if (!refreshed && (info.contains("401") || info.contains("403"))) {
                        // Token expired or rejected: refresh it and retry, otherwise log out
                        HashMap<String, String> params = new HashMap<>();
                        // The refresh is a GET whose only parameter is the stored refresh token,
                        // under the key refreshToken.
                        params.put("refreshToken", new UserSP(Application.getContext()).getRefreshToken());
                        new OkHttp3ClientMgrError(ServerAction.refresh, params, null, new MyHandler() {
                            @Override
                            public void success(Message msg) {
                                String jsonStr = msg.getData().getString("info");
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    // Only result == 1 counts as success; data.accessToken and
                                    // data.refreshToken are stored before the retry. Any other
                                    // result, a JSON parse error or a failed refresh call logs the
                                    // user out.
                                    int result = jsonObject.getInt("result");
                                    if (result == 1) {
                                        new UserSP(Application.getContext()).setNewToken(jsonObject.getJSONObject("data").getString("accessToken"));
                                        new UserSP(Application.getContext()).setRefreshToken(jsonObject.getJSONObject("data").getString("refreshToken"));
                                        refreshed = true;
                                        // Reruns the whole request on this same instance, so
                                        // fields such as url, params and jsonStr are reused
                                        // unchanged.
                                        OkHttp3ClientMgrNonModel.this.Excute();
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
                    } else {

                        if(info.startsWith("request failed"))
                        {
                            // The phrase "reponse's code is" has 17 characters, so indexOf + 17
                            // points just past it and the rest of the message is kept after a
                            // fixed status label; without the phrase indexOf gives -1 and the cut
                            // starts at index 16.
                            info="服务器状态码"+info.substring(info.indexOf("reponse's code is")+17,info.length());
                            Gson gson2 = new Gson();
                            LogBean logBean = new LogBean();
                            logBean.params = OkHttp3ClientMgrNonModel.this.params;
                            logBean.url = OkHttp3ClientMgrNonModel.this.url;
                            logBean.errorMessage =info;
                            String json = gson2.toJson(logBean);
                            // Posts url, params and the rewritten message as a LogBean JSON body;
                            // its handler ignores both outcomes, and the caller's failure message
                            // below is sent whatever happens to the upload.
                            new OkHttp3ClientMgrError(ServerAction.UploadConruptionLog, null, json, new MyHandler() {
                                @Override
                                public void success(Message msg) {
                                }

                                @Override
                                public void failed(Message msg) {
                                }
                            }, OkHttp3ClientMgrError.TYPE_POST);
                        }
                        // The prefixes differ, so a message is rewritten by at most one of these
                        // two checks; connection failures in either capitalisation get a fixed
                        // network message.
                        if(info.startsWith("Failed to connect to")||info.startsWith("failed to connect to"))
                        {
                           info="网络连接超时,请检查网络";
                        }
                        bundle.putString("info", info);
                        msg.setData(bundle);
                        if(handler!=null)
                        {
                            handler.sendMessage(msg);
                        }
                    }
                }else{
                    bundle.putString("info","其他错误");
                    msg.setData(bundle);
                    if(handler!=null)
                    {
                        handler.sendMessage(msg);
                    }
                }
            }
            @Override
            public void onResponse(String response, int id) {
                Message msg = new Message();
                msg.what = MyHandler.MSG_SUCCESS;
                Bundle bundle=new Bundle();
                // The raw response string is passed on unparsed; any result field inside it is for
                // the receiving handler to check.
                bundle.putString("info",response);
                L.e("OkHttpClientMgrNonModel"+LogUtils.getActionName(url)+" response:",""+response);
                msg.setData(bundle);
                if(handler!=null)
                {
                    handler.sendMessage(msg);
                }
            }

        });
    }
}
