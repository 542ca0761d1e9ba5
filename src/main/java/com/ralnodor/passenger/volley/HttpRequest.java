/*
 * Forwards every request call unchanged to a VolleyHttp that it builds itself, optionally with
 * parse rules that decide how each reply is decoded before it reaches the callback.
 */
package com.ralnodor.passenger.volley;

import android.content.Context;

import org.json.JSONObject;

/**
 * Description: http网络请求处理
 */

public class HttpRequest implements IHttpRequest {
    private static final String TAG = HttpRequest.class.getSimpleName();
    /**
     * Set by either constructor and never reassigned, so it is non-null once the object exists.
     */
    private IHttpRequest delegate = null;

    public HttpRequest(Context context) {
        delegate = new VolleyHttp(context);
    }

    public HttpRequest(Context context, IParseRules httpParams) {
        delegate = new VolleyHttp(context, httpParams);
    }

    @Override
    public void get(String url, JSONObject params, ResponseCallback responseCallback) {
        delegate.get(url, params, responseCallback);
    }

    @Override
    public void post(String url, JSONObject params, ResponseCallback responseCallback) {
        delegate.post(url, params, responseCallback);
    }

    @Override
    public void post_header(String url,JSONObject params, ResponseCallback responseCallback) {
        // Goes to delegate.post, which in VolleyHttp calls post_header, so both routes send the
        // same request.
        delegate.post(url, params, responseCallback);
    }


    @Override
    public void postAll(String url, JSONObject params, ResponseCallback responseCallback) {
        delegate.postAll(url, params, responseCallback);
    }

    @Override
    public void finish() {
        delegate.finish();
    }
}
