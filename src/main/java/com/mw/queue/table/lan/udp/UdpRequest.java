package com.mw.queue.table.lan.udp;

import java.io.Serializable;

/**
 * UDP多播查找主机的请求
 */
public class UdpRequest implements Serializable {

    private String head;
    private String method;
    private String shopID;
    private String source;
    private ValueBean value;

    public void setHead(String head) {
        this.head = head;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean implements Serializable {
        private String shopID;

        public ValueBean(String shopID) {
            this.shopID = shopID;
        }
    }
}
