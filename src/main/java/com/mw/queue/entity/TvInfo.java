/*
 * Gson response for TV display content: one Image value, the Media file list and the Images list,
 * plus errno and errmsg.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TvInfo implements Serializable {
    public int errno;
    public String errmsg;

    @SerializedName("Image")
    public String Imagepk;
    @SerializedName("Media")
    public String[] Mediafiles;

    @SerializedName("Images")
    public String[] Images;
}
