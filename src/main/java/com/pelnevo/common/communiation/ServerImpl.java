/*
 * Static entry points turn a URL and a parameter object into a RequestEntity and pass it to a new
 * ServerManager, each call with its own ResultHandler. Parameters become JSON through Gson;
 * strings pass through unchanged. The GET and POST helpers also add an access_token header read
 * from BaseApplication. ResultHandler turns the start, success and failure messages into listener
 * callbacks, optionally wrapped in a progress dialog. A body whose result code is 1 reaches the
 * listener as a JSONObject or a Gson-built bean, and any other body becomes a failure carrying the
 * server's message. Transport failures classified as request errors are also posted to the
 * log-upload endpoint.
 */
package com.pelnevo.common.communiation;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.pelnevo.common.app.BaseApplication;
import com.pelnevo.common.module.base.bean.LogBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理网络请求的实现类
 *
 */
public class ServerImpl implements ServerDao {

    private Context mContext;

    public ServerImpl(Context context) {
        this.mContext = context;
    }

    /**
     * The server may spell the result and message keys in lower case or capitalised, and success()
     * tries the lower-case key first, then falls back to the capitalised one.
     */
    public static final String KEY_RESULT = "result";
    public static final String KEY_INFO = "info";
    public static final String KEY_MSG = "msg";
    public static final String KEY_RESULT_CAP = "Result";
    public static final String KEY_MSG_CAP = "Msg";
    /**
     * ERROR_CODE_DEFUALT goes to onFailed for every transport failure and for bodies that cannot
     * be read as expected, while ERROR_MSG_DEFUALT is used only in the second case.
     */
    public static final int ERROR_CODE_DEFUALT = -1;
    public static final String ERROR_MSG_DEFUALT = "请求失败";
    /**
     * Only a result of exactly 1 counts as success, and 0 or any other value goes to onFailed with
     * that value as the code.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 0;

    /**
     * The header map is rebuilt on every call, so an access token changed in BaseApplication
     * applies from the next request on.
     */
    public static <T> void requestPost(String url, Object params, OnRequestLisener<T> lisener) {
        request(ServerManager.TYPE_POST, url, getAccessTokenHead(), params, lisener);
    }

    /**
     * Same as requestPost, except the handler shows a progress dialog on the given context from
     * start until success or failure.
     */
    public static <T> void requestPostWithProgress(Context context, String url, Object params, OnRequestLisener<T> lisener) {
        requestWithProgress(context, ServerManager.TYPE_POST, url, getAccessTokenHead(), params, lisener);
    }

    public static <T> void requestGet(String url, Object params, OnRequestLisener<T> lisener) {
        request(ServerManager.TYPE_GET, url, getAccessTokenHead(), params, lisener);
    }

    public static <T> void requestGetWithProgress(Context context, String url, Object params, OnRequestLisener<T> lisener) {
        requestWithProgress(context, ServerManager.TYPE_GET, url, getAccessTokenHead(), params, lisener);
    }

    /**
     * A fresh ServerManager per call matters because it keeps the entity, the handler and the
     * token-retry flag in fields, so requests must not share one instance.
     */
    public static <T> void request(int requestType, String url, HashMap<String, String> headMap, Object params, OnRequestLisener<T> lisener) {
        new ServerManager().request(getRequestEntity(url, requestType, headMap, params), new ResultHandler<T>(lisener));

    }

    public static <T> void requestWithProgress(Context context, int requestType, String url, HashMap<String, String> headMap, Object params, OnRequestLisener<T> lisener) {
        new ServerManager().request(getRequestEntity(url, requestType, headMap, params), new ResultHandler<T>(context, lisener));

    }

    /**
     * The value is whatever BaseApplication holds at call time; ServerManager adds a separate
     * Authorization header read from UserSP.
     */
    private static HashMap<String, String> getAccessTokenHead() {
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("access_token",
                BaseApplication.getInstance().getAccessToken());
        return headMap;
    }

    /**
     * Example: a bean whose only field is a=1 is serialised by Gson to {"a":1}, and a String such
     * as {"a":1} is used unchanged. Null becomes an empty string, which ServerManager's GET path
     * treats as having no query parameters.
     */
    private static RequestEntity getRequestEntity(String url, int requestType, HashMap<String, String> headMap, Object params) {
        RequestEntity entity = new RequestEntity();
        entity.url = url;
        entity.requestType = requestType;
        entity.headMap = headMap;
        if (params instanceof String) {
            entity.paramsJson = params.toString();
        } else {
            if (params != null) {
                entity.paramsJson = new Gson().toJson(params, params.getClass());
            } else {
                entity.paramsJson = "";
            }
        }
        return entity;
    }

    /**
     * Per-request bridge from MyHandler messages to one listener. The progress dialog exists only
     * when the handler is built with a Context, so the null checks decide whether a dialog is
     * shown.
     */
    private static class ResultHandler<T> extends MyHandler {
        private OnRequestLisener<T> listener;
        private Context mContext;
        private ProgressDialogTools mProgressDialogTools;

        public ResultHandler(OnRequestLisener<T> listener) {
            this.listener = listener;
        }

        public ResultHandler(Context context, OnRequestLisener<T> listener) {
            mContext = context;
            mProgressDialogTools = new ProgressDialogTools(mContext);
            this.listener = listener;
        }

        @Override
        public void onStart(Message message) {
            if (mProgressDialogTools != null) {
                mProgressDialogTools.startProgressDialog();
            }
            if (listener != null) {
                listener.onStart();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void success(Message message) {
            if (mProgressDialogTools != null) {
                mProgressDialogTools.stopProgressDialog();
            }
            // The raw response body, stored under info by ServerManager.sendSuccessMessage.
            String result = message.getData().getString(KEY_INFO);

            try {
                JSONObject json = new JSONObject(result);
                // Example: for {"Result":1}, getInt("result") throws, so the capitalised key
                // supplies 1. A body with neither key throws JSONException from the fallback and
                // ends in the outer catch.
                int finalResult = -1;
                String finalMsg = "";
                try {
                    finalResult = json.getInt(KEY_RESULT);
                } catch (Exception e) {
                    finalResult = json.getInt(KEY_RESULT_CAP);
                }
                if (finalResult == RESULT_SUCCESS && listener != null) {
                    // A handler built with a null listener skips this branch and ignores the
                    // result.
                    if (listener.getBeanClass() == JSONObject.class) {
                        //返回Json对象供实现类自行处理
                        if (listener != null) {
                            listener.onSuccess((T) json);
                        }
                    } else {
                        // The whole body, not a nested field, is mapped onto the listener's bean
                        // class, so the bean must mirror the top-level JSON.
                        T obj = new Gson().fromJson(result, listener.getBeanClass());
                        if (listener != null) {
                            listener.onSuccess(obj);
                        }
                    }
                } else {
                    if (listener != null) {
                        try {
                            // If neither msg nor Msg exists, the fallback throws JSONException,
                            // and the listener gets the default code and text instead of
                            // finalResult.
                            finalMsg = json.getString(KEY_MSG);
                        } catch (Exception e) {
                            finalMsg = json.getString(KEY_MSG_CAP);
                        }
                        listener.onFailed(finalResult, finalMsg, null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailed(ERROR_CODE_DEFUALT, ERROR_MSG_DEFUALT, e);
                }
            }
            return;

        }

        @Override
        public void failed(Message message) {
            if (mProgressDialogTools != null) {
                mProgressDialogTools.stopProgressDialog();
            }
            // The ErrorEntity comes from ServerManager.sendErrorMessage. It is reported to the log
            // endpoint before the listener is told, whether or not a listener exists.
            ErrorEntity entity = (ErrorEntity) message.getData().getSerializable(KEY_INFO);
            updateConruptLog(entity);
            if (listener != null) {
                listener.onFailed(ERROR_CODE_DEFUALT, entity.message, null);
            }
        }
    }

    /**
     * 上报网络异常日志的逻辑
     * <p>
     * 错误码为3时上报，上报接口自身出错时不再上报
     *
     * @param entity
     */
    private static void updateConruptLog(ErrorEntity entity) {
        // Only failures classified as server status-code errors are reported; network, parameter,
        // connect and unknown errors are not.
        if (entity != null && entity.errorCode == ErrorType.REQUEST_ERROR_CODE) {
            if (entity.url != null && !entity.url.equals(ServerAction.UploadConruptionLog)) {
                LogBean bean = new LogBean();
                bean.paramsJson = entity.paramsJson;
                bean.url = entity.url;
                bean.errorMessage = entity.message;
                // The log request carries no headers and a null handler, so its outcome is never
                // observed and a failed upload never comes back through this method.
                RequestEntity logRequest = new RequestEntity();
                logRequest.url = ServerAction.UploadConruptionLog;
                logRequest.paramsJson = new Gson().toJson(bean);
                logRequest.requestType = ServerManager.TYPE_POST;

                new ServerManager().request(logRequest, null);
            }
        }

    }
}
