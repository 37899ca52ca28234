/*
 * Holds the reply to a queue request: a state code read from the JSON key "State", plus an error
 * number and message.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnqueueR implements Serializable {
    /**
     * 状态码含义
     * 1： 表示已在队列中
     * 2： 表示已开单
     * 3： 表示已取消
     * 4： 表示已过号
     * 5： 表示重复排队
     * 6： 表示过号不过位
     */
    @SerializedName("State")
    public int state;
    public int errno;
    public String errmsg;
}
