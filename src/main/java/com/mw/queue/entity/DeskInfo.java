/*
 * Tracks one desk in a queue: its names, status, request message, operator data and counters for
 * printing and call retries.
 */
package com.mw.queue.entity;

import android.os.Handler;

import java.io.Serializable;

/**
 * The Handler field is transient, so an instance with a handler still serializes.
 */
public class DeskInfo implements Serializable {
    public boolean isNotifyNFCOk;//是否通知过NFC成功该桌位
    public int isPrint = 0;//标识是否已经打印过
    public String deskid;
    public String deskname;
    public String time;
    public String queid;
    public String quename;
    /**
     * Comes back null after deserialization, so a restored instance has no handler until one is
     * assigned.
     */
    public transient Handler handler;
    public int status;
    public String reqmsg;
    public String shopname;
    public int tryTimes;//叫号桌尝试次数
    public long lastSendTime;//上次叫号时间
    public String opIp;
    public String optime;
    /**
     * Fields not passed in keep their defaults: counters 0, flags false and strings null, except
     * optime, which starts as an empty string.
     */
    public DeskInfo(String deskid, String deskname, String queid, String quename, int status, String time) {
        this.deskid = deskid;
        this.deskname = deskname;
        this.queid = queid;
        this.quename = quename;
        this.status = status;
        this.time = time;
        this.optime = "";
    }
}
