// Stand-in for okhttputils' PostFormBuilder: a POST form, sent as multipart when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {
    private String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final List<String[]> mFileNames = new ArrayList<String[]>();
    private final List<File> mFiles = new ArrayList<File>();

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        mFileNames.add(new String[]{name, filename});
        mFiles.add(file);
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (mFiles.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = fb.build();
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (int i = 0; i < mFiles.size(); i++) {
                String[] names = mFileNames.get(i);
                String type = URLConnection.guessContentTypeFromName(names[1]);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                mb.addFormDataPart(names[0], names[1], RequestBody.create(mediaType, mFiles.get(i)));
            }
            body = mb.build();
        }
        return new RequestCall(new Request.Builder().url(mUrl).post(body).build());
    }
}
