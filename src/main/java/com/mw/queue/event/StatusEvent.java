/*
 * Carries a state code with enabled and forced flags. Every constructor sets state, while the
 * shorter ones leave enabled and forced at false.
 */
package com.mw.queue.event;

public class StatusEvent {
    public boolean enabled = false;
    public int state = -1;
    public boolean forced = false;

    public StatusEvent(int state) {
        this.state = state;
    }

    public StatusEvent(int state, boolean enabled) {
        this.enabled = enabled;
        this.state = state;
    }

    @SuppressWarnings("unused")
    public StatusEvent(int state, boolean enabled, boolean forced) {
        this.state = state;
        this.enabled = enabled;
        this.forced = forced;
    }

}
