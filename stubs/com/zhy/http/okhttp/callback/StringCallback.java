package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in for the HTTP helper's text callback; it is answered on the main thread. */
public abstract class StringCallback {
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
