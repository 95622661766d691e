/*
 * Sends form-encoded requests to the API base URL from string resources plus a path, adds the
 * stored uid and token, and reports the result to an HttpCallback on the main thread. One shared
 * instance owns the OkHttpClient, whose dispatcher runs one request per host at a time, so
 * requests to the same host run in the order they were enqueued. The network callbacks read what
 * they need on OkHttp's thread and post only the callback call to the main-thread Handler.
 */
package com.common.sns.b;

import android.os.Handler;
import android.os.Looper;

import com.common.sns.c.HttpCallback;
import com.common.sns.e.SpUtils;
import com.welverex.majiabao.App;
import com.welverex.majiabao.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求: 以表单提交到接口地址+path, 带上登录的uid和token, 在主线程回调
 */
public class HttpManager {

    private static final HttpManager instance = new HttpManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpManager() {
        // 请求按发起的顺序一个一个执行, 比如先关注, 再刷新资料
        client.dispatcher().setMaxRequestsPerHost(1);
    }

    public static HttpManager getInstance() {
        return instance;
    }

    public void request(final HttpCallback callback, String method, Map<String, String> params, String path) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field rather than being passed to the builder.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // These are added after the caller's params, so a caller-supplied uid or token key is sent
        // twice rather than replaced.
        body.add("uid", SpUtils.getInstance().getString("user_uid", ""));
        body.add("token", SpUtils.getInstance().getString("user_token", ""));
        Request request = new Request.Builder()
                .url(App.context.getString(R.string.api_url) + path)
                .method(method.toUpperCase(), body.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read here, off the main thread; the posted Runnable gets only the
                // finished string.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 200 counts as success; a 404, for example, reaches onFail as
                        // "404 " followed by the body.
                        if (code == 200) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(code + " " + result);
                        }
                    }
                });
            }
        });
    }
}
