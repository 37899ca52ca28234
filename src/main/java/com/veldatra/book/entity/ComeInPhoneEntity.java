package com.veldatra.book.entity;

import java.io.Serializable;

/**
 * Serializable message with a type, a phone string and a request count, exposed through plain
 * getters and setters.
 */
public class ComeInPhoneEntity implements Serializable {

    /**
     * Values for msgType; setMsgType does not restrict the field to these two.
     */
    public static final int CONNECT = 1;
    public static final int UN_CONNECT = 2;

    private static final long serialVersionUID = 1L;

    private int msgType;

    private String phone;

    private int requestCount;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }
}
