// Stand-in for okhttputils' PostStringBuilder: a POST whose body is one string of a given type.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private String mUrl;
    private MediaType mMediaType = MediaType.parse("text/plain;charset=utf-8");
    private String mContent = "";

    public PostStringBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        mContent = content;
        return this;
    }

    public RequestCall build() {
        RequestBody body = RequestBody.create(mMediaType, mContent);
        return new RequestCall(new Request.Builder().url(mUrl).post(body).build());
    }
}
