/*
 * Sends one HTTP request per instance, starting it from the constructor, and reports the outcome
 * to the caller's MyHandler as a Message whose Bundle holds the response or error text under
 * "info". Excute builds a GET, or a string POST wrapped in single quotes, through OkHttpUtils with
 * access_token and Authorization headers. sendHeadersAndJSON instead posts jsonStr as an
 * application/json body through a plain OkHttpClient. Both paths show a progress dialog while the
 * call runs and send failures to the internal mHandler, which forwards them to the caller and
 * offers a retry dialog. A 401 or 403 starts one token refresh through OkHttp3ClientMgrError,
 * guarded by tokenRefreshed, and the request is then sent again.
 */
package com.pelnevo.evaluations.communication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.R;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * okhttp3 重写客户端
 */
public class OkHttp3ClientMgr {
    private String url;
    private Context context;
    /**
     * Query parameters for GET. For POST they become the Gson body only when jsonStr is empty.
     * They are copied into any uploaded error log.
     */
    private Map<String, String> params;
    /**
     * Caller's handler: it gets MSG_SUCCESS with the response, MSG_FAILED with the error text, and
     * MSG_CANCLE when the retry dialog is cancelled.
     */
    private MyHandler handler;
    /**
     * Picks the builder in Excute; the JSON-body constructor fixes it to TYPE_POST.
     */
    private int type;

    /**
     * Empty by default, so a POST in Excute serializes params instead; when set, it is the whole
     * request body.
     */
    private String jsonStr = "";

    /**
     * Internal handler made by init or initBody. Network failures, the no-connection case
     * included, go here rather than straight to the caller, and stopProgressDialog posts its
     * delayed dismissal on it. It must exist before Excute or sendHeadersAndJSON runs.
     */
    private MyHandler mHandler;

    /**
     * Progress dialog for the call in flight; null means none is up, so startProgressDialog builds
     * a fresh one.
     */
    private SweetAlertDialog pDialog;
    /**
     * Colour-cycling countdown tied to pDialog; stopProgressDialog cancels it.
     */
    private CountDownTimer timer;
    /**
     * Set to true just before a request is re-sent after a successful token refresh, so a second
     * 401/403 on that retry does not start another refresh. A successful response resets it to
     * false.
     */
    private boolean tokenRefreshed;
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;

    /**
     * Builds a plain GET or POST and sends it at once through init and Excute; jsonStr stays
     * empty, so a POST body comes from params.
     */
    public OkHttp3ClientMgr(Context context, String url, Map<String, String> params, MyHandler handler, int type) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.handler = handler;
        this.type = type;
        init();
    }

    /**
     * Posts jsonStr as a raw application/json body through initBody and sendHeadersAndJSON. type
     * is fixed to TYPE_POST, which decides what the retry dialog sends, because that dialog
     * resends through Excute.
     */
    public OkHttp3ClientMgr(Context context, String url, Map<String, String> params, String jsonStr, MyHandler handler) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.jsonStr = jsonStr;
        this.handler = handler;
        this.type = TYPE_POST;
        initBody();
    }

    /**
     * Like the first constructor but with a preset jsonStr. For TYPE_POST, jsonStr becomes the
     * body in place of params; the TYPE_GET path never reads it.
     */
    public OkHttp3ClientMgr(Context context, String url, Map<String, String> params, String jsonStr, MyHandler handler, int type) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.jsonStr = jsonStr;
        this.handler = handler;
        this.type = type;
        init();
    }

    /**
     * 利用请求体的方式进行请求
     */
    public void initBody() {
        // Failure handler for the JSON-body path. success is empty because the response is sent
        // straight to the caller's handler.
        mHandler = new MyHandler() {//返回值处理
            @Override
            public void success(Message msg) {

            }

            @Override
            public void failed(Message msg) {
                // context must be an Activity or this cast throws. If the Activity is finishing,
                // neither the caller message nor the dialog is produced.
                if (!((Activity) context).isFinishing()) {
                    Message message = new Message();

                    message.what = MyHandler.MSG_FAILED;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", msg.getData().getString("info"));
                    message.setData(bundle);
                    // The caller is told of the failure before the dialog appears, so it gets
                    // MSG_FAILED even if the user then taps retry.
                    handler.sendMessage(message);

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText(msg.getData().getString("info"));
                    sweetAlertDialog.setCancelable(true);
                    sweetAlertDialog.setCanceledOnTouchOutside(true);
                    sweetAlertDialog.setCancelText("取消");
                    sweetAlertDialog.setConfirmText("重试");
                    //点击取消的回调函数
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Cancel ends the exchange by sending the caller MSG_CANCLE with no
                            // Bundle.
                            sweetAlertDialog.dismissWithAnimation();
                            Message message = new Message();
                            message.what = MyHandler.MSG_CANCLE;
                            handler.sendMessage(message);
                        }
                    });

                    //点击确定的回调函数
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Retry goes through Excute, not sendHeadersAndJSON. With type
                            // TYPE_POST it posts jsonStr wrapped in single quotes, with the auth
                            // headers added.
                            sweetAlertDialog.dismissWithAnimation();
                            //从新刷新请求
                            Excute();
                        }
                    });
                    sweetAlertDialog.show();

                }
            }
        };
        // The request starts here, after mHandler is set, because both the no-network branch and
        // the failure callbacks send to it.
        sendHeadersAndJSON();
    }

    /**
     * 普通请求的方式
     */
    public void init() {
        // Same failure handling as initBody: forward MSG_FAILED with the text, then show a retry
        // dialog whose confirm button calls Excute again.
        mHandler = new MyHandler() {//返回值处理
            @Override
            public void success(Message msg) {

            }

            @Override
            public void failed(Message msg) {
                if (!((Activity) context).isFinishing()) {
                    Message message = new Message();

                    message.what = MyHandler.MSG_FAILED;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", msg.getData().getString("info"));
                    message.setData(bundle);
                    handler.sendMessage(message);

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setContentText(msg.getData().getString("info"));
                    sweetAlertDialog.setCancelable(true);
                    sweetAlertDialog.setCanceledOnTouchOutside(true);
                    sweetAlertDialog.setCancelText("取消");
                    sweetAlertDialog.setConfirmText("重试");
                    //点击取消的回调函数
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            Message message = new Message();
                            message.what = MyHandler.MSG_CANCLE;
                            handler.sendMessage(message);
                        }
                    });

                    //点击确定的回调函数
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            //从新刷新请求
                            Excute();
                        }
                    });
                    sweetAlertDialog.show();

                }
            }
        };

        // Sends right away on construction; mHandler is assigned above because Excute uses it for
        // every failure.
        Excute();
    }

    /**
     * 普通请求
     */
    public void Excute() {

        // With no connection no request is built and no progress dialog appears. The text goes to
        // mHandler as MSG_FAILED.
        if (!NetUtils.isConnected(context)) {
            Message message = new Message();
            message.what = MyHandler.MSG_FAILED;
            Bundle bundle = new Bundle();
            bundle.putString("info", "无网络连接");
            message.setData(bundle);
            mHandler.sendMessage(message);

        } else {
            // Shown before the call; both callbacks call stopProgressDialog first.
            startProgressDialog();
            OkHttpRequestBuilder requestBuilder = null;
            if (type == TYPE_GET) {
                requestBuilder = OkHttpUtils.get();
            }
            if (type == TYPE_POST) {
                // Example: params {"id":"5"} with an empty jsonStr posts the body '{"id":"5"}',
                // wrapped in single quotes.
                if (Utility.isEmpty(jsonStr)) {
                    requestBuilder = OkHttpUtils.postString();
                    Gson gson = new Gson();
                    String jsonParams = gson.toJson(params);
                    L.e(LogUtils.getActionName(url) + "post jsonParams", jsonParams);
                    ((PostStringBuilder) requestBuilder).content("'" + jsonParams + "'");
                } else {//如果用jsonStr去请求,params自动被忽略
                    requestBuilder = OkHttpUtils.postString();
                    L.e(LogUtils.getActionName(url) + "post jsonParams", jsonStr);
                    ((PostStringBuilder) requestBuilder).content("'" + jsonStr + "'");
                }
            }
            // Both headers are read on every send, so a retry after a token refresh carries the
            // new Authorization token from UserSP.
            requestBuilder.addHeader("access_token", Application.getAccess_token());
            requestBuilder.addHeader("Authorization", new UserSP(Application.getContext()).getNewToken());
            requestBuilder.url(url);
            // Params become query parameters only for GET; the loop adds nothing for POST.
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
                    stopProgressDialog();
                    Message message = new Message();
                    message.what = MyHandler.MSG_FAILED;
                    Bundle bundle = new Bundle();
                    String str = e.getMessage();
                    if (str != null) {
                        // Server errors carry the status inside the message text. A 401 or 403 on
                        // the first attempt starts a refresh; any other status is rewritten and
                        // uploaded as an error log.
                        if (str.startsWith("request failed")) {//服务器错误
                            // The refresh runs beside the failure report below. The raw message
                            // still reaches mHandler, so the retry dialog can appear while the
                            // refresh is pending. A successful refresh calls Excute again with
                            // tokenRefreshed set.
                            if (!tokenRefreshed && (str.contains("401") || str.contains("403"))) {//token过期了
                                Map<String, String> parmas = new HashMap<>();
                                parmas.put("refreshToken", new UserSP(Application.getContext()).getRefreshToken());
                                OkHttp3ClientMgrError error = new OkHttp3ClientMgrError(ServerAction.refresh, parmas, null, new MyHandler() {
                                    @Override
                                    public void success(Message msg) {
                                        // The refresh reply is JSON. result 1 stores
                                        // data.accessToken and data.refreshToken and then retries.
                                        // Any other result, a parse error or a failed refresh logs
                                        // the user out.
                                        String dataInfoString = msg.getData().getString("info");
                                        try {
                                            JSONObject dataJSONObject = new JSONObject(dataInfoString);
                                            int resultResfresh = dataJSONObject.getInt("result");
                                            if (resultResfresh == 1) {
                                                //更新token
                                                new UserSP(Application.getContext()).setNewToken(dataJSONObject.getJSONObject("data").getString("accessToken"));
                                                new UserSP(Application.getContext()).setRefreshToken(dataJSONObject.getJSONObject("data").getString("refreshToken"));
                                                //重新请求
                                                tokenRefreshed = true;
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
                            } else {
                                // Example: "request failed, reponse's code is 500" has the phrase
                                // found by indexOf, and +17 skips its length, leaving " 500", so
                                // str becomes "服务器状态码 500".
                                str = "服务器状态码" + str.substring(str.indexOf("reponse's code is") + 17, str.length());
                                Gson gson = new Gson();
                                // The failed request's url, params and status text are packed into
                                // a LogBean and posted as JSON to the UploadConruptionLog action;
                                // its handler ignores the result.
                                LogBean logBean = new LogBean();
                                logBean.params = params;
                                logBean.url = url;
                                logBean.errorMessage = str;
                                String jsonStr = gson.toJson(logBean);

                                OkHttp3ClientMgrError uploadConruptionMessage = new OkHttp3ClientMgrError(ServerAction.UploadConruptionLog, null, jsonStr, new MyHandler() {
                                    @Override
                                    public void success(Message message) {

                                    }

                                    @Override
                                    public void failed(Message message) {

                                    }
                                }, OkHttp3ClientMgrError.TYPE_POST);
                            }
                        }
                        // Connection failures are replaced with a user-facing timeout message.
                        if (str.startsWith("Failed to connect to") || str.startsWith("failed to connect to")) {
                            str = "网络连接超时,请检查网络";
                        }
                        bundle.putString("info", str);
                    } else {
                        bundle.putString("info", "其他错误");
                    }
                    message.setData(bundle);
                    // Every onError outcome reaches mHandler as MSG_FAILED, including a 401/403
                    // while its refresh is still running.
                    mHandler.sendMessage(message);
                }

                @Override
                public void onResponse(String response, int id) {
                    // A successful reply clears tokenRefreshed so a later 401 may refresh again.
                    // The body goes to the caller if a handler was given, then mHandler is sent an
                    // empty MSG_SUCCESS.
                    stopProgressDialog();
                    Message message = new Message();

                    message.what = MyHandler.MSG_SUCCESS;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", response);
                    L.e("OkHttp3ClientMgr" + LogUtils.getActionName(url) + "response:", response + "");
                    tokenRefreshed = false;
                    message.setData(bundle);
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    mHandler.sendEmptyMessage(MyHandler.MSG_SUCCESS);
                }
            });
        }
    }

    /**
     * 请求体的方式
     */
    public void sendHeadersAndJSON() {
        // Same no-network handling as Excute: no dialog, MSG_FAILED to mHandler.
        if (!NetUtils.isConnected(context)) {
            Message message = new Message();
            message.what = MyHandler.MSG_FAILED;
            Bundle bundle = new Bundle();
            bundle.putString("info", "无网络连接");
            message.setData(bundle);
            mHandler.sendMessage(message);

        } else {
            startProgressDialog();
            // A new client per call, with 10 s connect and write timeouts and a 20 s read timeout.
            // Unlike Excute, this request carries no access_token or Authorization header, and
            // params are not sent.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // jsonStr is sent unchanged as the body, without the single quotes Excute adds.
            RequestBody body = FormBody.create(JSON, jsonStr);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            // enqueue returns at once; OkHttp delivers the callbacks on its own worker thread.
            final Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    stopProgressDialog();
                    Message message = new Message();
                    message.what = MyHandler.MSG_FAILED;
                    Bundle bundle = new Bundle();
                    String str = e.getMessage();
                    if (str != null) {
                        // Order differs from Excute. The error log is uploaded for every server
                        // status, 401 and 403 included, and the token check then runs on the
                        // rewritten text, such as "服务器状态码 401".
                        if (str.startsWith("request failed")) {//服务器错误
                            str = "服务器状态码" + str.substring(str.indexOf("reponse's code is") + 17, str.length());
                            Gson gson = new Gson();
                            LogBean logBean = new LogBean();
                            logBean.params = params;
                            logBean.url = url;
                            logBean.errorMessage = str;
                            String jsonStr = gson.toJson(logBean);

                            OkHttp3ClientMgrError uploadConruptionMessage = new OkHttp3ClientMgrError(ServerAction.UploadConruptionLog, null, jsonStr, new MyHandler() {
                                @Override
                                public void success(Message message) {

                                }

                                @Override
                                public void failed(Message message) {

                                }
                            }, OkHttp3ClientMgrError.TYPE_POST);
                        }
                        // This check is not limited to server errors: any message containing 401
                        // or 403 starts a refresh if none has been done. After a successful
                        // refresh the JSON request is re-sent through sendHeadersAndJSON.
                        if (!tokenRefreshed && (str.contains("401") || str.contains("403"))) {//token过期了
                            Map<String, String> parmas = new HashMap<>();
                            parmas.put("refreshToken", new UserSP(Application.getContext()).getRefreshToken());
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
                                            tokenRefreshed = true;
                                            sendHeadersAndJSON();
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
                        }
                        if (str.startsWith("Failed to connect to") || str.startsWith("failed to connect to")) {
                            str = "网络连接超时,请检查网络";
                        }
                        bundle.putString("info", str);
                    } else {
                        bundle.putString("info", "其他错误");
                    }
                    message.setData(bundle);
                    // The failure is reported even when a refresh was started, so the retry dialog
                    // and a silent resend can both follow.
                    mHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once, before the status check, because an OkHttp response
                    // body can be consumed only once.
                    String str = response.body().string();
                    stopProgressDialog();
                    // Only exactly 200 counts as success; any other status goes through the
                    // onFailure handling with its status code.
                    if (response.code() == 200) {
                        Message message = new Message();
                        message.what = MyHandler.MSG_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putString("info", str);
                        L.e("OkHttp3ClientMgr" + LogUtils.getActionName(url) + "response:", str + "");
                        // Cleared so that a later 401/403 on this instance may refresh the token
                        // again.
                        tokenRefreshed = false;
                        message.setData(bundle);
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                        mHandler.sendEmptyMessage(MyHandler.MSG_SUCCESS);
                    } else {
                        // A non-200 status is handled like onFailure, on the main thread where its
                        // handlers can be made, so the caller and the retry dialog both get the
                        // status text.
                        final IOException e = new IOException("request failed, reponse's code is " + response.code());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onFailure(call, e);
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Builds, shows and animates one progress dialog per call. While pDialog is set, a second call
     * does nothing.
     */
    private void startProgressDialog() {
        if (pDialog == null) {

            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);

            try {
                // A non-null context must be an Activity here too. When the Activity is finishing,
                // the dialog is built but not shown, yet pDialog stays set and the timer still
                // starts.
                if (context != null && !((Activity) context).isFinishing()) {
                    if (!pDialog.isShowing()) {
                        pDialog.show();
                    }
                }
            } catch (Exception e) {
                // If show() throws, pDialog is cleared and no timer is started.
                pDialog = null;
                return;
            }

            // Ticks once a second until ServerAction.CONNECTION_TIMEOUT, then dismisses the dialog
            // if it is still showing.
            timer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {
                int colorIndex = 0;

                @Override
                public void onFinish() {

                    if (pDialog.isShowing()) {
                        pDialog.dismissWithAnimation();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (context != null) {
                        // colorIndex steps through cases 0 to 6 and wraps to 0, so the bar changes
                        // colour each second in a 7-step cycle; the 8th tick is blue again.
                        switch (colorIndex) {
                            case 0://蓝色
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.blue_btn_bg_color));
                                break;
                            case 1://暗绿蓝色
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_50));
                                break;
                            case 2://绿色
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                                break;
                            case 3:
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_20));
                                break;
                            case 4://灰色
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_blue_grey_80));
                                break;
                            case 5://黄色
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.warning_stroke_color));
                                break;
                            case 6://绿色
                                pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                                break;
                            default:
                                break;
                        }
                        colorIndex++;
                        if (colorIndex == 7) {
                            colorIndex = 0;
                        }
                    }
                }
            };
            timer.start();

        }
    }


    /**
     * 关闭dialog
     */
    private void stopProgressDialog() {

        if (timer != null) {
            // Cancelling stops both the colour changes and the timed dismissal.
            timer.cancel();
        }
        if (pDialog != null && mHandler != null) {

            // Dismissal is posted on mHandler 10 ms later, and pDialog is cleared there so the
            // next startProgressDialog builds a new dialog. Any Throwable from dismissing is
            // swallowed.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        pDialog.dismissWithAnimation();
                        pDialog = null;
                    } catch (Throwable e) {

                    }
                }
            }, 10);
        }
    }

}
