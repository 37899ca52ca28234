/*
 * Gson model pairing the "apms" block (Apm) with "queues" (QueueV), plus holiday and mode by field
 * name.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class APMQueue implements Serializable{
    @SerializedName("apms")
    public Apm apm;
    @SerializedName("queues")
    public QueueV queueV;

    public Holiday holiday;

    public int mode;
}
