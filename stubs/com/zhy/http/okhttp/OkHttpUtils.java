/*
 * Posts a string through one shared okhttp3 client and hands the body or the failure to the
 * callback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (not served in the form the app calls), over the real okhttp3: a string
 * POSTed to a url. Every failure, a refused address too, reaches the callback's failure method;
 * results come on the main thread.
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostStringBuilder {
        private String url;
        private String content;
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder build() {
            return this;
        }

        public void execute(StringCallback callback) {
            Request request;
            try {
                // A null media type goes out with no content type here, unlike okhttputils, which
                // falls back to text/plain.
                request = new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build();
            } catch (RuntimeException e) {
                fail(callback, null, null, e);
                return;
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(callback, call, null, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String body = response.body().string();
                        if (response.isSuccessful()) {
                            onMain(() -> callback.onResponse(body, 0));
                        } else {
                            fail(callback, call, response, new IOException("HTTP " + response.code()));
                        }
                    } catch (IOException e) {
                        fail(callback, call, response, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private static void fail(StringCallback callback, Call call, Response response, Exception e) {
        onMain(() -> callback.onError(call, response, e, 0));
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
