/*
 * Serializable holder for a queue capacity-limit setting: a switch value, a limit type and a
 * per-queue list of limits, read and written only through getters and setters.
 */
package com.mw.queue.request;

import java.io.Serializable;
import java.util.List;

public class QueueLimitConfig implements Serializable{

    /**
     * Kept as an int rather than a boolean; the request class documents 0 as off and 1 as on for a
     * field of the same name.
     */
    private int queueLimit;
    private int queueLimitType;
    private List<QueueLimitInfo> queueLimitInfo;

    public int getQueueLimit() {
        return queueLimit;
    }

    public void setQueueLimit(int queueLimit) {
        this.queueLimit = queueLimit;
    }

    public int getQueueLimitType() {
        return queueLimitType;
    }

    public void setQueueLimitType(int queueLimitType) {
        this.queueLimitType = queueLimitType;
    }

    public List<QueueLimitInfo> getQueueLimitInfo() {
        return queueLimitInfo;
    }

    public void setQueueLimitInfo(List<QueueLimitInfo> queueLimitInfo) {
        this.queueLimitInfo = queueLimitInfo;
    }

    /**
     * Pairs a queue id with its limit count; the constructor sets both, so instances need no
     * separate setter calls.
     */
    public static class QueueLimitInfo implements Serializable{

        private int queueId;
        private int limitCount;

        public QueueLimitInfo(int queueId, int limitCount) {
            this.queueId = queueId;
            this.limitCount = limitCount;
        }

        public int getQueueId() {
            return queueId;
        }

        public void setQueueId(int queueId) {
            this.queueId = queueId;
        }

        public int getLimitCount() {
            return limitCount;
        }

        public void setLimitCount(int limitCount) {
            this.limitCount = limitCount;
        }
    }

}
