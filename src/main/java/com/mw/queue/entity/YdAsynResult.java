/*
 * Gson response with errno, errmsg and a list of EdOrder entries.
 */
package com.mw.queue.entity;

import java.io.Serializable;
import java.util.List;

public class YdAsynResult implements Serializable {
    public int errno;
    public String errmsg;
    public List<EdOrder> data;

}
