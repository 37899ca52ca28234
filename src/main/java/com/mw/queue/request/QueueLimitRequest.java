/*
 * Request body for queue limit settings; queueLimitInfo is sent as a raw Gson JSON array.
 */
package com.mw.queue.request;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class QueueLimitRequest implements Serializable {

    public String token;
    public String shopId;
    /**
     * 0/1默认关/开
     */
    public int queueLimit;
    public int queueLimitType;

    public JsonArray queueLimitInfo;

}
