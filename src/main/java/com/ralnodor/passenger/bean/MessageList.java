package com.ralnodor.passenger.bean;

import java.util.List;

/**
 * 消息分页（getMessage）：the page object in the answer's data, whose own data is the list of
 * messages.
 */
public class MessageList {
    private List<Message> data;

    public List<Message> getData() {
        return data;
    }
}
