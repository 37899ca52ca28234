package com.mw.queue.event;

/**
 * EventBus 事件：type 为事件类别，code 为类别下的事件码
 */
public class BaseEvent {
    public int type;
    public int code;

    public BaseEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }
}
