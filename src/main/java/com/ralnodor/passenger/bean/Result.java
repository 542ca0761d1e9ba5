package com.ralnodor.passenger.bean;

/**
 * 请求失败的结果：the server's msg (and data, shown when msg is missing), or a message the HTTP
 * layer puts in itself.
 */
public class Result {
    private String msg;
    private String data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }
}
