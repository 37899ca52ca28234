/*
 * Gson model reading "version" into apmVersion and a list of QueueGroup entries into data.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Apm implements Serializable {

    @SerializedName("version")
    public String apmVersion;
    public List<QueueGroup> data;

}
