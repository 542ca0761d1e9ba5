/*
 * Mutable progress payload filled field by field through setters; UpdateManager.sendHandler reads
 * only msgType and progress, so count and length do not reach the dialog there.
 */
package com.ralnodor.passenger.common.eventbus;

/**
 * EventBus 消息：安装包下载进度。msgType 为 "down_update"（进度）或 "down_over"（下载完毕）；
 * count 为已下载字节数，length 为总字节数，progress 为百分比。
 */
public class EventBusUpdateData {
    private String msgType;
    private int count;
    private int length;
    /**
     * Passed straight into a progress dialog whose max is 100, so it is read as a percentage.
     */
    private int progress;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
