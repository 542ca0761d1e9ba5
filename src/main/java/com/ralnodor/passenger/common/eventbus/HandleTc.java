/*
 * Immutable wrapper: the pass-through text is set once in the constructor and only read
 * afterwards.
 */
package com.ralnodor.passenger.common.eventbus;

/**
 * EventBus 消息：个推透传消息的内容。
 */
public class HandleTc {
    private String data;

    public HandleTc(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
