/*
 * One read-only message; send_time is kept as text and is never parsed into a date here.
 */
package com.ralnodor.passenger.bean;

/**
 * 一条消息。
 */
public class Message {
    private String title;
    private String content;
    private String send_time;//发送时间

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSend_time() {
        return send_time;
    }
}
