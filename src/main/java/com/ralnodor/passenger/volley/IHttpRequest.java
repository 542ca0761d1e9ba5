/*
 * Request operations shared by HttpRequest and VolleyHttp: each takes a URL, JSON parameters and a
 * callback, and finish ends outstanding work.
 */
package com.ralnodor.passenger.volley;

import org.json.JSONObject;

public interface IHttpRequest {

    void get(String url, JSONObject params, ResponseCallback callback);

    void post(String url, JSONObject params, ResponseCallback callback);

    void post_header(String url, JSONObject params, ResponseCallback callback);

    void postAll(String url, JSONObject params, ResponseCallback callback);

    void finish();

}
