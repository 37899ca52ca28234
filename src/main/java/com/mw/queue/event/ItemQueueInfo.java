/*
 * Holds the display data for one queue, with the number, wait count and capacity kept as strings.
 * Neither constructor sets queId, groupId or groupName, so they stay null or 0 unless assigned
 * directly.
 */
package com.mw.queue.event;

import java.io.Serializable;

//队列实体对象
@SuppressWarnings("unused")
public class ItemQueueInfo implements Serializable {

    public String number;
    public String queId;
    public String queueName;
    public String waitCount;
    public String queCapcity;
    public int groupId;
    public String groupName;
    public int vipType;

    public ItemQueueInfo(String number, int vipType, String queueName, String queCapcity, String waitCount) {
        this.number = number;
        this.vipType = vipType;
        this.queueName = queueName;
        this.waitCount = waitCount;
        this.queCapcity = queCapcity;
    }

    /**
     * Leaves vipType at 0 and queCapcity null, for callers that only show number, name and wait
     * count.
     */
    public ItemQueueInfo(String number, String queueName, String waitCount) {
        this.number = number;
        this.queueName = queueName;
        this.waitCount = waitCount;
    }


}
