/*
 * Signals a queue update either for one queue id, optionally marked as refresh-only, or as a
 * change in the set of queues. Each constructor sets only some fields, leaving the rest null or
 * false.
 */
package com.mw.queue.event;

import java.io.Serializable;

public class UpdateQueueEvent implements Serializable {

    public String queId;
    public boolean isOnlyRefresh;
    public boolean isQueuesChange;

    public UpdateQueueEvent(String queId, boolean isOnlyRefresh) {
        this.queId = queId;
        this.isOnlyRefresh = isOnlyRefresh;
    }

    public UpdateQueueEvent(String queId) {
        this.queId = queId;
    }

    public UpdateQueueEvent(boolean isQueuesChange){
        this.isQueuesChange = isQueuesChange;
    }
}
