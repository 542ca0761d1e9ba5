package com.ralnodor.passenger.volley;

import com.ralnodor.passenger.bean.Result;

/**
 * Description: 请求回调
 */

public abstract class ResponseCallback<T> {
    /**
     * 请求开始
     */
    public abstract void onStart();

    /**
     * 请求成功
     * @param object
     */
    public abstract void onSuccess(T object);

    /**
     * 请求失败
     * @param result
     */
    public void onFailure(Result result) {

    }
}
