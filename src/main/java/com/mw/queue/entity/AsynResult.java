/*
 * Gson model whose "Queuing", "keeps" and "off" arrays fill numlist, delayItems and offInfos,
 * alongside errno and errmsg.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AsynResult implements Serializable {
    @SerializedName("Queuing")
    public ArrayList<QNum> numlist;
    @SerializedName("keeps")
    public ArrayList<DelayItem> delayItems;
    @SerializedName("off")
    public ArrayList<Long> offInfos;

    public String errmsg;
    public int errno;
}
