/*
 * Carries a single queue id as a serializable event.
 */
package com.mw.queue.event;

import java.io.Serializable;

public class UpdateDeskEvent implements Serializable {
    public String queId;

    public UpdateDeskEvent(String queId) {
        this.queId = queId;
    }
}
