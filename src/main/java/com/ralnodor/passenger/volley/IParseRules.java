package com.ralnodor.passenger.volley;

import com.ralnodor.passenger.bean.Result;

import org.json.JSONObject;

/**
 * Description: 解析规则
 */

public interface IParseRules<BeanT> {
    /**
     * False makes getData return the raw JSON text instead of parsed beans.
     */
    void setIsParams(boolean isParams);

    /**
     * 设置Json数据
     * @param jsonStr json数据
     */
    void setJsonString(String jsonStr);

    /**
     * 获取Json数据
     * @return
     */
    String getJsonString();

    /**
     * 是否请求成功
     * @return
     */
    boolean isSuccessful();

    /**
     * 是否是其它设备登录
     * @return
     */
    boolean isOtherLogin();

    /**
     * 获取请求失败的结果
     * @return
     */
    Result getFalseResult();

    /**
     * 获取返回消息
     * @return
     */
    String getMessage();

    /**
     * 获取返回码
     * @return
     */
    int getCode();

    /**
     * 判断当前是否还有更多数据可供加载
     * @return
     */
    boolean hasMore();

    /**
     * 获取要解析的数据
     * @return
     */
    Object getData();

    /**
     * Parses the whole response into the bean type, ignoring the data field.
     */
    Object getDataAll();

    /**
     * Like getDataAll, but requires that a JSON response has been set.
     */
    Object getDataResult();

    /**
     * 判断当前的解析规则是否一致
     * @return
     */
    boolean isMyRules();

    /**
     * Returns the data field as an object, or null when it is missing or an array.
     */
    JSONObject getDataJsonObj();
}
