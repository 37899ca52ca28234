/*
 * Serializable header carried by TCP requests and responses, a plain bean of device, request id,
 * shop id, us and version.
 */
package com.mw.queue.table.lan.tcp;

import java.io.Serializable;

/**
 * Description:Tcp请求头部
 */

public class TcpHead implements Serializable{

    private String device;
    /**
     * TcpRequest builds it as the uri followed directly by the current milliseconds.
     */
    private String requestId;
    private String shopid;
    private String us;
    /**
     * TcpRequest always sets 1; TcpResponse.buildErrorReponse uses 435.
     */
    private int version;

    /**
     * No-argument form used by the request builders, which then fill every field through the
     * setters.
     */
    public TcpHead() {
    }

    public TcpHead(String device, String requestId, String shopid, String us, int version) {
        this.device = device;
        this.requestId = requestId;
        this.shopid = shopid;
        this.us = us;
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
