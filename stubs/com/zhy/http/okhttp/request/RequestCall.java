// Stand-in for com.zhy.http.okhttp.request.RequestCall (okhttputils library): sends a built request
// on okhttp3's own threads and reports to the callback on the main thread. A response whose status
// is not 2xx is reported to onError as "request failed , reponse's code is : <code>".
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final OkHttpRequestBuilder builder;
    /**
     * The id is always 0 in this stub, while in okhttputils it is the value set on the request
     * builder with id(), so every callback here gets 0.
     */
    private final int id = 0;

    public RequestCall(OkHttpRequestBuilder builder) {
        this.builder = builder;
    }

    public <T> void execute(final Callback<T> callback) {
        Request request;
        try {
            request = builder.buildRequest();
        } catch (final Exception e) {
            sendError(callback, null, e);
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(callback, call,
                                new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(final Callback<?> callback, final Call call, final Exception e) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
