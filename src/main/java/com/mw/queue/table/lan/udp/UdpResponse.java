package com.mw.queue.table.lan.udp;

import java.io.Serializable;

/**
 * 主机对查找请求的UDP应答，head 为应答设备的包名
 */
public class UdpResponse implements Serializable {

    private String head;
    private String method;
    private String shopID;

    public String getHead() {
        return head;
    }

    public String getMethod() {
        return method;
    }

    public String getShopID() {
        return shopID;
    }
}
