// Stand-in for com.zhy.http.okhttp.builder.PostStringBuilder (okhttputils library): a POST whose
// body is the given text, as text/plain unless another media type is set.
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected void completeRequest(Request.Builder builder) {
        builder.post(RequestBody.create(mediaType, content == null ? "" : content));
    }
}
