// Stand-in for com.zhy:okhttputils (not served by the registry): result callback, called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Upload progress: progress is 0..1 of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Called on the network thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
