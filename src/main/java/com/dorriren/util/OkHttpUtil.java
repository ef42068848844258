/*
 * Sends requests through one shared OkHttp client and returns results to the caller's callback.
 * getJson, postMap and postMapByImage each build a body, or none for a GET, and pass it to send.
 * send builds the tagged request, enqueues it and routes each outcome through deliver. deliver
 * posts to a main-looper Handler, so callbacks may touch views. Both fields are static, so every
 * instance shares one connection pool and dispatcher.
 */
package com.dorriren.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP calls. Every answer reaches the callback later, on the main thread;
 * failures and non-2xx answers go to onError.
 */
public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    /**
     * AppTestBase reads this field by reflection under the name "client" to watch its dispatcher,
     * so renaming or making it per-instance breaks those tests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so each callback runs on the UI thread after the current
     * main-thread work returns, never inside the call that sent the request.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public void getJson(String url, String tag, HttpCallBack callBack) {
        // A null body leaves the builder's default GET method.
        send(url, tag, null, callBack);
    }

    public void postMap(String url, Map<String, ?> params, String tag, HttpCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null values become empty fields and others go through String.valueOf, so 3 becomes
            // "3". The map itself must not be null.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        send(url, tag, builder.build(), callBack);
    }

    /** Multipart POST: the form fields plus the image as part "file". */
    public void postMapByImage(String url, Map<String, String> params, String tag, File file, HttpCallBack callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        send(url, tag, builder.build(), callBack);
    }

    private void send(String url, String tag, RequestBody body, final HttpCallBack callBack) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            if (body != null) {
                // A request with a body becomes a POST; without one it stays a GET.
                builder.post(body);
            }
            request = builder.build();
        } catch (RuntimeException e) {
            // A bad address (e.g. "null..." before the server is set) is reported like a failed request.
            deliver(callBack, false, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check. On a non-2xx answer it is
                    // discarded and the error text is the code and reason, for example "404 Not
                    // Found".
                    String result = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callBack, true, result);
                    } else {
                        deliver(callBack, false, response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    deliver(callBack, false, e.getMessage());
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final HttpCallBack callBack, final boolean success, final String text) {
        // onFailure and onResponse run on OkHttp's threads; posting here moves each outcome to the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onSusscess(text);
                } else {
                    callBack.onError(text);
                }
            }
        });
    }

    public static abstract class HttpCallBack {
        public abstract void onSusscess(String result);

        /**
         * The default only logs; callers that must react to failures override it.
         */
        public void onError(String error) {
            Log.e(TAG, "request failed: " + error);
        }
    }
}
