/*
 * Serializable record of one TCP push: when it was received, its url and an optional list of
 * string parameters.
 */
package com.mw.queue.table;

import java.io.Serializable;
import java.util.List;

/**
 * tcp 推送的信息
 */

public class TcpPushData implements Serializable {

    public long receiveTime;
    public String url;
    public List<String> params;

    /**
     * Leaves params null rather than an empty list.
     */
    public TcpPushData(long receiveTime, String url) {
        this.receiveTime = receiveTime;
        this.url = url;
    }

    public TcpPushData(long receiveTime, String url, List<String> params) {
        this.receiveTime = receiveTime;
        this.url = url;
        this.params = params;
    }
}
