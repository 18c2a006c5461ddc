// Stand-in for com.zhy:okhttputils (not served by the registry): posts through okhttp 3, answers on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Runs on the main thread.
     */
    public void runOnMain(Runnable runnable) {
        mDelivery.post(runnable);
    }

    public void execute(Request request, final Callback<?> callback, final int id) {
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, callback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback<?> callback, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only onError runs here. okhttputils's own delivery also calls the callback's
                // onAfter after each error or response.
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResultCallback(final Object object, final Callback<?> callback, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ((Callback<Object>) callback).onResponse(object, id);
            }
        });
    }

    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
