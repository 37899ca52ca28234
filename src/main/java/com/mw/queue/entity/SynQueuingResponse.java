/*
 * Gson response listing queue numbers whose QR data was refreshed. errno and errmsg carry the
 * status, and each QrItem under Update pairs an old serial id with a new one, plus the number text
 * and queue id.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 获取正在排队列表的时候，刷新二维码返回的内容
 * 
 */
public class SynQueuingResponse implements Serializable {
    public int errno;
    public String errmsg;
    @SerializedName(value = "Update")
    public ArrayList<QrItem> qrItems;

    public static class QrItem implements Serializable {
        @SerializedName(value = "Old")
        public int oldSerialId;
        @SerializedName(value = "New")
        public int newSerialId;
        @SerializedName(value = "Number")
        public String number;
        @SerializedName(value = "QueueID")
        public String queid;
        public List<Integer> iconLabel;
    }
}
