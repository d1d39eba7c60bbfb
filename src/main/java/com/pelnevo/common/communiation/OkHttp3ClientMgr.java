/*
 * Runs one GET or POST as soon as it is constructed and wraps it in Activity dialogs. Excute
 * checks connectivity, shows a progress dialog, attaches the token headers and sends the request;
 * the callback posts results to the caller's handler and to the internal mHandler. mHandler's
 * failed forwards the error text to the caller and shows an error dialog whose retry button calls
 * Excute again. A 401 or 403 first triggers a token refresh through OkHttp3ClientMgrError and then
 * a repeat of Excute. The context must be an Activity, because the failure and progress paths cast
 * it.
 */
package com.pelnevo.common.communiation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.pelnevo.common.R;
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
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 描述 OKHttp网络封装
 */
public class OkHttp3ClientMgr {
    /**
     * GET
     **/
    public static final int TYPE_GET = 0;
    /**
     * POST
     **/
    public static final int TYPE_POST = 1;

    /**
     * Internal handler built in init. It receives the failures that drive the error dialog and
     * runs the delayed dismissal of the progress dialog. It uses the default Handler constructor,
     * so it binds to the Looper of the thread that runs init.
     */
    private MyHandler mHandler;

    /**
     * Caller's handler, which may be null. It gets MSG_SUCCESS with the response body, MSG_FAILED
     * with the error text, and MSG_CANCLE when the error dialog is cancelled.
     */
    private MyHandler handler;
    private String url;
    /**
     * For GET these entries become query parameters; for a POST without jsonStr they are
     * serialized into the JSON body instead.
     */
    private Map<String, String> params;
    private CountDownTimer timer;

    private Context context;
    /**
     * A non-null value means a progress dialog is already tracked, so startProgressDialog creates
     * no other. It is cleared by the delayed dismissal in stopProgressDialog.
     */
    private SweetAlertDialog pDialog;
    private int type;
    private String jsonStr = "";
    /**
     * Set after a successful token refresh, so a further 401 or 403 is reported instead of
     * refreshing again. Any successful response resets it.
     */
    private boolean tokenRefreshed;

    /**
     * @param context 上下文
     * @param url     请求的url
     * @param params  请求信息
     * @param handler 返回的handler
     * @param type    请求类型 GET/POST
     */
    public OkHttp3ClientMgr(Context context, String url, Map<String, String> params, MyHandler handler, int type) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.handler = handler;
        this.type = type;
        // The request starts here, inside the constructor, so every field must already be
        // assigned.
        init();
    }

    /**
     * @param context 上下文
     * @param url     请求的url
     * @param params  请求信息
     * @param handler 返回的handler
     * @param type    请求类型 GET/POST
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

    public void init() {
        mHandler = new MyHandler() {

            @Override
            public void failed(Message msg) {
                // Skips both the caller notification and the error dialog when the Activity is
                // closing.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                Message message = new Message();
                message.what = MyHandler.MSG_FAILED;
                Bundle data = new Bundle();
                data.putString("info", msg.getData().getString("info"));
                message.setData(data);
                // The caller's handler may be null here, as in onResponse, which checks it first.
                if (handler != null)
                    handler.sendMessage(message);

                // A separate local error dialog, not the pDialog field, so stopProgressDialog
                // never dismisses it.
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);

                pDialog.setTitleText("提示");
                pDialog.setContentText(msg.getData().getString("info"));
                pDialog.setCancelable(true);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.setCancelText("取消");
                // Retry rebuilds the request from the same fields, and the headers are read again,
                // so any newly stored token is used.
                pDialog.setConfirmText("重试");
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Message msg = new Message();
                        // Cancel tells the caller, whose MyHandler routes MSG_CANCLE to
                        // cancleRetry.
                        msg.what = MyHandler.MSG_CANCLE;
                        handler.sendMessage(msg);
                    }
                });
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Excute();
                    }
                });
                pDialog.show();

            }

            // Nothing to do here: the caller's handler already has the body, and this only
            // receives the empty MSG_SUCCESS from onResponse.
            @Override
            public void success(Message msg) {


            }

        };
        Excute();


    }

    /**
     * Sends the request once. It can run again from the retry button or after a token refresh,
     * each time with new headers and a progress dialog.
     */
    public void Excute() {

        //请求网络
        if (!NetUtils.isConnected(context)) {
            // With no connection the failure goes through mHandler, so the user still gets the
            // error dialog with retry, and no progress dialog is shown.
            Message message = new Message();
            message.what = MyHandler.MSG_FAILED;
            Bundle data = new Bundle();
            data.putString("info", "无网络连接");
            message.setData(data);
            mHandler.sendMessage(message);
            return;
        }

        startProgressDialog();
        OkHttpRequestBuilder builder = null;
        if (type == TYPE_GET) {
            builder = OkHttpUtils.get();

        }
        if (type == TYPE_POST) {
            // The body is the JSON text wrapped in single quotes; for example, params {a=1} become
            // the body '{"a":"1"}'.
            if (Utility.isEmpty(jsonStr)) {
                builder = OkHttpUtils.postString();
                String jsonParams = new Gson().toJson(params);
                L.e(LogUtils.getActionName(url) + "post jsonParams", jsonParams);
                ((PostStringBuilder) builder).content("'" + jsonParams + "'");
            } else {
                builder = OkHttpUtils.postString();
                L.e(LogUtils.getActionName(url) + "post jsonParams", jsonStr);
                ((PostStringBuilder) builder).content("'" + jsonStr + "'");
            }


        }

        // Both tokens are read at send time rather than cached, so a repeat after a refresh
        // carries the new Authorization value.
        builder.addHeader("access_token", BaseApplication.getInstance().getAccessToken());
        builder.addHeader("Authorization", new UserSP(BaseApplication.getContext()).getNewToken());//TOKEN
        builder.url(url);
        if(params!=null) {
            Iterator it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next().toString();
                // Only GET adds the params here; a POST already carries them in the body, so this
                // loop adds nothing for it.
                if (type == TYPE_GET)
                    ((GetBuilder) builder).addParams(key, params.get(key));//addParams

            }
        }

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is stopped before any branch, including the token-refresh path.
                stopProgressDialog();
                Message message = new Message();
                message.what = MyHandler.MSG_FAILED;
                Bundle data = new Bundle();
                String errMsg = e.getMessage();
                if (errMsg != null) {
                    // An auth failure is detected by the status digits appearing anywhere in the
                    // message text. The first one leads to a refresh; one that arrives after
                    // tokenRefreshed is set takes the normal error path.
                    if (!tokenRefreshed && (errMsg.contains("401") || errMsg.contains("403"))) {
                        // 重登
                        HashMap<String, String> params = new HashMap<>();
                        UserSP userSP = new UserSP(BaseApplication.getContext());
                        params.put("refreshToken", userSP.getRefreshToken());
                        // The refresh is a GET to ServerAction.refresh carrying the stored refresh
                        // token, and it starts as soon as it is constructed.
                        OkHttp3ClientMgrError refresh = new OkHttp3ClientMgrError(ServerAction.refresh, params, null, new MyHandler() {
                            // If the refresh fails, the user is logged out; the caller's handler
                            // hears nothing and no error dialog appears.
                            @Override
                            public void failed(Message message) {
                                BaseApplication.doLogout();
                            }

                            @Override
                            public void success(Message message) {
                                String res_init = message.getData().getString("info");
                                try {
                                    JSONObject jsonObj = new JSONObject(res_init);
                                    // Only a result equal to ServerImpl.RESULT_SUCCESS counts:
                                    // both new tokens are stored and the original request is sent
                                    // again. A missing field or an unparsable body throws into the
                                    // catch, which logs out.
                                    if (jsonObj.getInt("result") == ServerImpl.RESULT_SUCCESS) {
                                        UserSP userSP = new UserSP(BaseApplication.getContext());
                                        userSP.setNewToken(jsonObj.getJSONObject("data").getString("accessToken"));
                                        UserSP userSP2 = new UserSP(BaseApplication.getContext());
                                        userSP2.setRefreshToken(jsonObj.getJSONObject("data").getString("refreshToken"));
                                        tokenRefreshed = true;
                                        Excute();
                                    } else {
                                        BaseApplication.doLogout();
                                    }
                                } catch (Exception e) {
                                    BaseApplication.doLogout();
                                }
                            }
                        }, TYPE_GET);
                        // Returns without posting to mHandler, so no error dialog appears while
                        // the refresh runs.
                        return;
                    } else {
                        // Keeps the text after the marker and adds a prefix; for example, a
                        // message ending in "reponse's code is : 500" becomes the prefix plus " :
                        // 500". If the marker is absent, indexOf gives -1 and the cut starts at
                        // index 16.
                        if (errMsg.startsWith("request failed")) {
                            int beginIndex2 = errMsg.indexOf("reponse's code is") + "reponse's code is".length();
                            int endIndex2 = errMsg.length();
                            errMsg = errMsg.substring(beginIndex2, endIndex2);
                            errMsg = "服务器状态码" + errMsg;

                            //上传转换日志错误
                            Gson gson = new Gson();
                            // Only these server-status errors are uploaded: a LogBean of the
                            // params field, the url and the rewritten message, posted as raw JSON.
                            // The handler ignores the outcome.
                            LogBean errModel = new LogBean();
                            errModel.params = params;
                            errModel.url = url;
                            errModel.errorMessage = errMsg;
                            String errJson = gson.toJson(errModel);
                            new OkHttp3ClientMgrError(ServerAction.UploadConruptionLog, null, errJson, new MyHandler() {
                                @Override
                                public void failed(Message message) {

                                }

                                @Override
                                public void success(Message message) {

                                }
                            }, TYPE_POST);


                        }
                    }

                    // Messages starting with either capitalisation of the connect-failure text are
                    // shown as the timeout message; any other text is shown as it is.
                    data.putString("info", errMsg.startsWith("Failed to connect to") || errMsg.startsWith("failed to connect to") ? "网络连接超时,请检查网络" : errMsg);
                    message.setData(data);
                    // Routed through mHandler, whose failed forwards the text to the caller and
                    // shows the retry dialog.
                    mHandler.sendMessage(message);
                } else {
                    data.putString("info", "其他错误");
                    message.setData(data);
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                stopProgressDialog();
                // A success clears the refresh flag, so a later expired token can be refreshed
                // again.
                tokenRefreshed = false;
                Message message = new Message();
                message.what = MyHandler.MSG_SUCCESS;
                Bundle data = new Bundle();
                data.putString("info", response);
                L.e("OkHttp3ClientMgr" + LogUtils.getActionName(url) + "response:", "" + response);
                message.setData(data);
                if (handler != null)
                    handler.sendMessage(message);
                mHandler.sendEmptyMessage(MyHandler.MSG_SUCCESS);
            }
        });


    }


    /**
     * Opens a progress dialog only when none is tracked, so overlapping calls do not stack
     * dialogs.
     */
    private void startProgressDialog() {
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            try {
                // Showing is skipped for a finishing Activity; if show throws, the dialog
                // reference is cleared and no timer is started.
                if (context != null && !((Activity) context).isFinishing() && !pDialog.isShowing())
                    pDialog.show();
            } catch (Exception e) {
                pDialog = null;
                return;
            }

            // 进度条颜色每秒轮换一次
            timer = new CountDownTimer(ServerAction.CONNECTION_TIMEOUT, 1000) {
                // Index into the seven-step colour cycle. After index 6 it wraps to 0, so the
                // eighth tick shows the first colour again.
                int colorIndex = 0;


                @Override
                public void onTick(long millisUntilFinished) {
                    if (context == null)
                        return;
                    switch (colorIndex) {
                        case 0:
                            // This uses pDialog without a null check; the timer runs only when
                            // show did not fail.
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.blue_btn_bg_color));
                            break;
                        case 1:
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_50));
                            break;
                        case 2:

                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                            break;
                        case 3:
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_20));
                            break;
                        case 4:
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_blue_grey_80));
                            break;
                        case 5:
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.warning_stroke_color));
                            break;
                        case 6:
                            pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                            break;

                    }

                    colorIndex++;
                    if (colorIndex == 7)
                        colorIndex = 0;
                }

                @Override
                public void onFinish() {
                    // Dismisses the dialog at the timeout even if no response has arrived. pDialog
                    // stays set, so startProgressDialog skips until stopProgressDialog clears it.
                    if (pDialog.isShowing()) {
                        pDialog.dismissWithAnimation();
                    }


                }
            };
            timer.start();
        }


    }

    /**
     * Cancels the colour timer, then dismisses the dialog on mHandler 10 ms later and clears
     * pDialog, so the next Excute creates a new one. Dismissal errors are swallowed; if pDialog or
     * mHandler is null, nothing is dismissed.
     */
    private void stopProgressDialog() {
        if (timer != null) {
            timer.cancel();
        }
        if (pDialog != null && mHandler != null) {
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
