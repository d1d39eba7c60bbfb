// Stand-in for com.zhy.http.okhttp.builder.OkHttpRequestBuilder (okhttputils library): the url and
// headers shared by the GET and POST builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * The okhttp3 request for this builder; throws if the url is not a valid http(s) url.
     */
    public Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(requestUrl());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // okhttp refuses null header values; a missing token is sent as an empty header.
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        completeRequest(builder);
        return builder.build();
    }

    protected String requestUrl() {
        return url;
    }

    protected abstract void completeRequest(Request.Builder builder);
}
