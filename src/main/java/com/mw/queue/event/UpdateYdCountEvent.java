/*
 * Carries a single integer count as a serializable event.
 */
package com.mw.queue.event;

import java.io.Serializable;

public class UpdateYdCountEvent implements Serializable {
    public int count;

    public UpdateYdCountEvent(int count) {
        this.count = count;
    }
}
