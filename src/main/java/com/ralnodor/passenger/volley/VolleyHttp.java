/*
 * Runs app requests on the shared Volley queue from QueueHelper and turns each reply into
 * ResponseCallback calls. GET replies go through deliverResultResponse, post and post_header
 * through deliverResponse, and postAll through deliverAllResponse. Each of these hands the text to
 * the optional parse rules, which choose success or failure and the value passed on. postRaw skips
 * the rules and passes the parsed JSONObject. POST bodies may have some values Base64-encoded and
 * carry the user-token header, and transport failures go through deliverError.
 * QueueHelper.newRequestQueue must have run first, because adding uses its static queue.
 */
package com.ralnodor.passenger.volley;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.common.utils.Base64Utils;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Volley的进一步抽象
 */

public class VolleyHttp implements IHttpRequest {
    private final String TAG = VolleyHttp.class.getSimpleName();
    /** The request keys whose values are sent Base64-encoded when is_update is 1. */
    private static final List<String> BASE64_KEYS = Arrays.asList("where_json", "whereOr", "joins");
    private Context context;
    /**
     * Decides how reply text becomes callback values; when null, every reply goes as raw text to
     * onSuccess.
     */
    private IParseRules parseRules;
    /**
     * Only get assigns this field, so finish can cancel just the most recent GET; POST requests
     * are held in local variables.
     */
    private Request<String> request;

    public VolleyHttp(Context context) {
        // The WeakReference is read at once and the context is kept in a plain field, so this
        // object holds it strongly; it is used for toasts.
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if(contextWeakReference.get() != null) {
            this.context = contextWeakReference.get();
        }
    }

    public VolleyHttp(Context context, IParseRules parseRules) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        WeakReference<IParseRules> parseRulesWeakReference = new WeakReference<>(parseRules);
        if(contextWeakReference.get() != null) {
            this.context = contextWeakReference.get();
        }
        if(parseRulesWeakReference.get() != null) {
            this.parseRules = parseRulesWeakReference.get();
        }
    }
    @Override
    public void get(final String url, final JSONObject params, final ResponseCallback callback) {
        // The raw Listener casts the response to String, which is what StringRequest delivers.
        request = new StringRequest(Request.Method.GET, url, new Response.Listener(){
        	@Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }
            public void handleResponse(String response) {
                LogUtil.e("method：get " + " onResponse: =======================" + url + "\n" + ((params == null ? "" : params.toString()) + "\n" + response.toString()));
                deliverResultResponse(response, callback);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliverError(error, callback);
                LogUtil.e("method：get " + " onErrorResponse=======================" + url + "\n" + error.toString());
            }
        });
        // Disables Volley's cache, so every GET goes to the server and its reply is not stored.
        request.setShouldCache(false);
        QueueHelper.addQueue(request);
        // onStart runs after queueing. Volley delivers replies on the main thread by default, so
        // when get is called there, onStart still comes before the result. Only get calls onStart.
        if(callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void post(final String url, final JSONObject params, final ResponseCallback callback) {
        // post adds nothing of its own: it sends exactly what post_header sends.
        post_header(url, params, callback);
    }

    @Override
    public void post_header(final String url, final JSONObject params, final ResponseCallback callback) {
        // params must not be null here, because the log line below calls params.toString().
        JSONObject jsonBase64 = encodeParams(params);
        LogUtil.e("method：post_header "+ " onRequest: =======================" + url + "\nparams=====" + params.toString() + "\njsonBase64====" + jsonBase64.toString());
        // JsonObjectRequest sends the body as JSON and parses the reply as a JSONObject; a reply
        // that is not JSON reaches the error listener instead, so deliverError handles it.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonBase64, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                handleResponse(object);
            }
            public void handleResponse(JSONObject response) {
                LogUtil.e("method：post_header " + " onResponse: =======================" + url + "\n" + (params == null ? "" : params.toString())  + "\n" + response.toString());
                deliverResponse(response.toString(),callback);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliverError(error, callback);
                LogUtil.e("method：post_header " + " onErrorResponse=======================" + url + "\n" + error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it sends the request, so the token is read then rather
                // than when the request is built; get sends no such header.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("user-token", MyInfoHelper.getInstance().getPToken());
                LogUtil.e("post_header getHeaders: =============" + headers.keySet().toString());
                return headers;
            }
        };
        // Volley's DefaultRetryPolicy: a 20000 ms first timeout, one retry and a backoff of 1.0,
        // which Volley adds as timeout × 1.0, so the retry gets 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        QueueHelper.addQueue(request);
    }

    /**
     * Sends the same request as post_header, but success goes through deliverAllResponse, which
     * maps the whole reply rather than its data part.
     */
    @Override
    public void postAll(final String url, final JSONObject params, final ResponseCallback callback) {
        JSONObject jsonBase64 = encodeParams(params);
        LogUtil.e("method：postAll "+" onRequest: =======================" + url + "\nparams=====" + params.toString() + "\njsonBase64====" + jsonBase64.toString());

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonBase64, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                handleResponse(object);
            }
            public void handleResponse(JSONObject response) {
                LogUtil.e("method：postAll "+ " onResponse: =======================" + url + "\n" + (params == null ? "" : params.toString())  + "\n" + response.toString());
                deliverAllResponse(response.toString(),callback);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("method：postAll " + " onErrorResponse=======================" + url + "\n" + error.toString());
                deliverError(error, callback);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("user-token", MyInfoHelper.getInstance().getPToken());
                LogUtil.e("postAll getHeaders: =============" + headers.keySet().toString());
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        QueueHelper.addQueue(request);
    }

    /**
     * Sends params as a form body rather than JSON, with encodeMapParams applied, and parses the
     * reply straight into a JSONObject for onSuccess without the parse rules. Unlike the deliver
     * methods, this needs a non-null callback.
     */
    public void postRaw(final String url, final Map<String, String> params, final ResponseCallback callback) {
        final Map<String, String> mapBase64 = encodeMapParams(params);
        LogUtil.e("method：postRaw "+" onRequest: =======================" + url + "\nparams=====" + params.toString() + "\nmapBase64=====" + mapBase64.toString());
        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String object) {
                handleResponse(object);
            }
            public void handleResponse(String response) {
                LogUtil.e("method：postRaw  params =======================" + (params == null ? "" : params.toString()));
                LogUtil.e("method：postRaw "+" onResponse: =======================" + url + "\n" + response);
                // A reply that is not a JSON object goes to onFailure with a generic message and a
                // toast.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    callback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Result result = new Result();
                    result.setMsg("请求失败！");
                    callback.onFailure(result);
                    Toast.makeText(context,"请求失败！",  Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("method：postRaw " + " onErrorResponse=======================" + url + "\n" + error.toString());
                deliverError(error, callback);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // This form content type matches the getParams map that StringRequest URL-encodes
                // as the body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("user-token", MyInfoHelper.getInstance().getPToken());
                LogUtil.e("postRaw getHeaders: =============" + headers.keySet().toString());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {  //重写getParams方法
                // Returns the map built before the request, so later changes to is_update do not
                // affect it.
                return mapBase64;
            }
        };
        // Same retry policy as the JSON posts: 20000 ms, then one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        QueueHelper.addQueue(request);
    }

    /**
     * 加密
     */
    @NonNull
    private  JSONObject encodeParams(JSONObject paramsObj) {
        JSONObject json = paramsObj;
        // When is_update is not 1, the original object is sent unchanged; otherwise a copy is
        // built.
        if(SharedPreferencesHelper.getInstance().getInt("is_update") == 1){
            JSONObject jsonBase64 = new JSONObject();
            Iterator<String> keyIter = paramsObj.keys();
            try {
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    // getString coerces every value to a string, so numbers and nested objects
                    // reach the copy as text.
                    String value = paramsObj.getString(key);
                    // Only the values of the keys in BASE64_KEYS are Base64-encoded; all others are
                    // copied as they are.
                    if(BASE64_KEYS.contains(key)){
                        jsonBase64.put(key, Base64Utils.base64Encode(value));
                    }else {
                        jsonBase64.put(key, value);
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the loop, yet the partly filled copy is still returned and
                // sent.
                e.printStackTrace();
            }
            json = jsonBase64;
        }

        return json;
    }

    /**
     * 加密
     */
    @NonNull
    private  Map<String, String> encodeMapParams(Map<String, String> paramsObj) {
        Map<String, String> json = paramsObj;
        // Same rule as encodeParams, applied to map parameters whose values are already strings.
        if(SharedPreferencesHelper.getInstance().getInt("is_update") == 1){
            Map<String, String> jsonBase64 = new HashMap<>();
            for (Map.Entry<String, String> entry : paramsObj.entrySet()) {
                // entry.getKey() 返回与此项对应的键
                // entry.getValue() 返回与此项对应的值
                final String key = entry.getKey();
                final String value = entry.getValue();

                if(BASE64_KEYS.contains(key)){
                    jsonBase64.put(key, Base64Utils.base64Encode(value));
                }else{
                    jsonBase64.put(key, value);
                }
            }

            json = jsonBase64;
        }
        return json;
    }

    /**
     * Outcomes: a null callback does nothing, and no rules passes the raw text to onSuccess. Empty
     * or unparsed text gives onFailure and a toast. Code 1 gives onSuccess(getData()), and any
     * other code gives onFailure(getFalseResult()).
     */
    private void deliverResponse(String jsonString, ResponseCallback callback) {
        if(callback != null) {
            if(parseRules != null) {
                if(!TextUtils.isEmpty(jsonString)) {
                    parseRules.setJsonString(jsonString);
                    // isMyRules reports whether the rules hold a parsed reply.
                    if(parseRules.isMyRules()) {
                        if(parseRules.isSuccessful()) {
                            callback.onSuccess(parseRules.getData());
                        } else {
                            callback.onFailure(parseRules.getFalseResult());
                            // isOtherLogin is checked after onFailure; for 405, 406 or 102 it
                            // posts the session event, and the toast is skipped.
                            if(!parseRules.isOtherLogin()) {
                                String msg;
                                // getFalseResult builds a new Result on each call, so the reply
                                // may be mapped up to three times. When msg is null, the data
                                // field is shown instead; for example {"code":0,"data":"x"} toasts
                                // x.
                                if(parseRules.getFalseResult().getMsg() == null) {
                                    msg = parseRules.getFalseResult().getData();
                                } else {
                                    msg = parseRules.getFalseResult().getMsg() + "";
                                }
                                if(!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Result result = new Result();
                        result.setMsg("请求失败！");
                        callback.onFailure(result);
                        Toast.makeText(context,"请求失败！",  Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Result result = new Result();
                    result.setMsg("请求失败！");
                    callback.onFailure(result);
                    Toast.makeText(context,"请求失败！", Toast.LENGTH_SHORT).show();
                }

            } else {
                callback.onSuccess(jsonString);
            }
        }
    }

    /**
     * Works like deliverResponse, but success passes getDataResult, the whole reply as a bean, and
     * the empty or unparsed cases fail without a toast.
     */
    private void deliverResultResponse(String json, ResponseCallback callback) {
        if(callback != null) {
            if(parseRules != null) {
                if(!TextUtils.isEmpty(json)) {
                    parseRules.setJsonString(json);
                    if(parseRules.isMyRules()) {
                        if(parseRules.isSuccessful()) {
                            callback.onSuccess(parseRules.getDataResult());
                        } else {
                            callback.onFailure(parseRules.getFalseResult());
                            if(!parseRules.isOtherLogin()) {
                                String msg;
                                if(parseRules.getFalseResult().getMsg() == null) {
                                    msg = parseRules.getFalseResult().getData();
                                } else {
                                    msg = parseRules.getFalseResult().getMsg() + "";
                                }
                                if(!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Result result = new Result();
                        result.setMsg("请求失败!");
                        callback.onFailure(result);
                    }
                } else {
                    Result result = new Result();
                    result.setMsg("请求失败!");
                    callback.onFailure(result);
                }

            } else {
                callback.onSuccess(json);
            }
        }
    }

    /**
     * Works like deliverResponse, but success passes getDataAll, which is the whole reply as a
     * bean, or null.
     */
    private void deliverAllResponse(String jsonString, ResponseCallback callback) {
        if(callback != null) {
            if(parseRules != null) {
                if(!TextUtils.isEmpty(jsonString)) {
                    parseRules.setJsonString(jsonString);
                    if(parseRules.isMyRules()) {
                        if(parseRules.isSuccessful()) {
                            callback.onSuccess(parseRules.getDataAll());
                        } else {
                            callback.onFailure(parseRules.getFalseResult());
                            if(!parseRules.isOtherLogin()) {
                                String msg;
                                if(parseRules.getFalseResult().getMsg() == null) {
                                    msg = parseRules.getFalseResult().getData();
                                } else {
                                    msg = parseRules.getFalseResult().getMsg() + "";
                                }
                                if(!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Result result = new Result();
                        result.setMsg("请求失败！");
                        callback.onFailure(result);
                        Toast.makeText(context,"请求失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Result result = new Result();
                    result.setMsg("请求失败！");
                    callback.onFailure(result);
                    Toast.makeText(context,"请求失败！",  Toast.LENGTH_SHORT).show();
                }

            } else {
                callback.onSuccess(jsonString);
            }
        }
    }

    /**
     * Takes the message from the error body when there is one, and otherwise from network state.
     */
    private void deliverError(VolleyError error, ResponseCallback callback) {
        if(callback != null) {
            String json = "";
            if(error != null && error.networkResponse != null && error.networkResponse.data != null) {
                // new String uses the platform default charset, which is UTF-8 on Android.
                json = new String(error.networkResponse.data);
            }
            // -2 marks no HTTP reply with the network up, and -1 marks no reply with the network
            // down. An HTTP reply overwrites either with its status, so -1 survives only when
            // nothing came back.
            int code = -2;
            if(!CommonUtils.isNetworkAvailable()) {
                code = -1;
            }
            if(error != null && error.networkResponse != null) {
                LogUtil.e("deliverErrorRespinse: error.networkResponse.statusCode====================" + error.networkResponse.statusCode);
                code = error.networkResponse.statusCode;
            }
            // Worked cases: offline with no reply gives the network message, and a timeout while
            // online (-2) gives the server message. A 500 reply with body text shows that text,
            // while a 500 with an empty body gives the server message. The code itself is not put
            // in the Result.
            if(code == -1 && TextUtils.isEmpty(json)) {
                json = "网络不可用，请检查网络！";
            } else if (TextUtils.isEmpty(json)){
                json = "服务器异常，请稍后再试！";
            }
            Result result = new Result();
            result.setMsg(json);
            callback.onFailure(result);
            // The toast shows the same text that was given to onFailure.
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        // Volley delivers no callback for a cancelled request; when no GET has been made yet, this
        // only logs a warning.
        if(request != null) {
            request.cancel();
        } else {
            Log.w("VolleyHttp", "Cancel failed, no request exist!!!");
        }
    }
}
