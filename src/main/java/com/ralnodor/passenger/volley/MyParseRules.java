/*
 * Reads a server reply of the form {code, msg, data} and turns it into callback values.
 * setJsonString must be called first; it stores the parsed object that every other method reads,
 * so one instance holds only the latest reply. Code 1 means success. getData, getDataAll and
 * getDataResult map the reply or its data part onto the bean class with Gson, while getFalseResult
 * maps the whole reply onto Result. isOtherLogin also posts a session event on EventBus.
 */
package com.ralnodor.passenger.volley;

import com.google.gson.Gson;
import com.ralnodor.passenger.bean.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 自定义的解析规则
 */

public class MyParseRules<BeanT> implements IParseRules {
    private JSONObject json;
    /**
     * When false, getData skips Gson and returns the reply as a string.
     */
    private boolean isParams = true;
    private Class<BeanT> beanClass;

    public MyParseRules(Class<BeanT> beanT) {
        super();
        this.beanClass = beanT;
    }

    @Override
    public void setIsParams(boolean isParams) {
        this.isParams = isParams;
    }

    @Override
    public void setJsonString(String jsonStr) {
        try {
            // On malformed input the exception is only printed and json keeps its previous value,
            // which is null on a new instance and which isMyRules then reports as false.
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getJsonString() {
        return json.toString();
    }

    @Override
    public boolean isSuccessful() {
        // optInt yields 0 when code is missing or not numeric, so such replies count as failures.
        return (json.optInt("code") == CODE_SUCCESS);
    }

    @Override
    public boolean isOtherLogin() {
        // Posts one event per call: 405 gives msg_other_login, and 406 or 102 gives
        // msg_login_timeout; the true result lets callers skip their own message.
        int code = json.optInt("code");
        if(code == CODE_OTHER_LOGIN) {
            EventBus.getDefault().post("msg_other_login");
            return true;
        } else if (code == CODE_TIMEOUT || code == CODE_NOT_LOGIN) {
            EventBus.getDefault().post("msg_login_timeout");
            return true;
        }
        return false;
    }

    @Override
    public Result getFalseResult() {
        Result result;
        if(json != null) {
            Gson gson = new Gson();
            try {
                // Builds a new Result on each call; if Gson fails, the message is left empty.
                result = gson.fromJson(json.toString(), Result.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = new Result();
                result.setMsg("");
            }
        } else {
            result = new Result();
            result.setMsg("MyParserRules错误");
        }
        return result;
    }

    @Override
    public String getMessage() {
        return json.optString("msg");
    }

    @Override
    public int getCode() {
        return json.optInt("code");
    }

    @Override
    public boolean hasMore() {
        // True when there is no data object, which includes a data array because optJSONObject
        // returns null for it, or when data.has_more is 1; {"data":{"has_more":0}} gives false.
        return (getDataJsonObj() == null || getDataJsonObj().optInt("has_more") == 1);
    }

    @Override
    public Object getData() {
        Object object = null;
        if(!isParams) {
            object = json + "";
        } else {
            System.out.println("successData1:"+ json);
            if(json != null) {
                // An array in data becomes a List of beans, an object becomes one bean, and a
                // reply with no data object maps the whole reply.
                JSONArray array = json.optJSONArray("data");
                if(array != null) {
                    System.out.println("successData2:"+ json);
                    if(array.length() > 0) {
                        Gson gson = new Gson();
                        List<BeanT> results = new ArrayList<>();
                        for(int i=0;i<array.length();i++) {
                            BeanT bean = gson.fromJson(array.opt(i).toString(), beanClass);
                            results.add(bean);
                        }
                        object = results;
                    } else {
                        object = new ArrayList<BeanT>();
                    }
                } else {
                    System.out.println("successData3:"+ json);
                    Gson gson = new Gson();
                    JSONObject obj = json.optJSONObject("data");
                    if(obj != null) {
                        object = gson.fromJson(obj.toString(), beanClass);
                    } else {
                        object = gson.fromJson(json.toString(), beanClass);
                    }
                }
            }
        }
        return object;
    }

    @Override
    public  Object getDataAll() {
        Object object = null;
        System.out.println("successData1:"+ json);
            Gson gson = new Gson();
            if(json != null) {
                object = gson.fromJson(json.toString(), beanClass);
            }
        return object;
    }

    @Override
    public Object getDataResult() {
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), beanClass);
    }

    @Override
    public boolean isMyRules() {
        return (json != null);
    }

    @Override
    public JSONObject getDataJsonObj() {
        return (json != null ? json.optJSONObject("data") : null);
    }

    // 请求成功的编码值
    public static final int CODE_SUCCESS = 1;
    // 未登录
    public static final int CODE_NOT_LOGIN = 102;
    // 登录超时
    public static final int CODE_TIMEOUT = 406;
    // 其它设备登录
    public static final int CODE_OTHER_LOGIN = 405;
}
