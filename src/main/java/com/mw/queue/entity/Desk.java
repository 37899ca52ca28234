/*
 * Gson model mapping "serial", "name" and "queueId" to deskid, deskname and queid.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Desk implements Serializable {

    @SerializedName("serial")
    public String deskid;
    @SerializedName("name")
    public String deskname;
    @SerializedName("queueId")
    public String queid;

}
