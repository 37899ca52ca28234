/*
 * Gson response carrying the shop's desks under the tables key, plus errno and errmsg.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TableInfo implements Serializable {
    @SerializedName(value = "tables")
    public Desk[] desks;

    public int errno;
    public String errmsg;
}
