/*
 * Carries a UI update kind, one of the FLAG_ constants, with an optional progress value and
 * payload. The one-argument constructor leaves progress at 0 and payload null.
 */
package com.mw.queue.event;

/**
 * ui更新广播事件模型
 */

@SuppressWarnings("unused")
public class UiUpdateEvent {

    public static final int FLAG_UPDATEUI = 0;
    public static final int FLAG_PROGRESSUPDATE = 1;
    public static final int FLAG_SENDOPRESULT = 2;

    public int flag;
    public Object payload;
    public int progress;

    public UiUpdateEvent(int flag) {
        this.flag = flag;
    }

    public UiUpdateEvent(int flag, int progress, Object payload) {
        this.flag = flag;
        this.progress = progress;
        this.payload = payload;
    }
}
