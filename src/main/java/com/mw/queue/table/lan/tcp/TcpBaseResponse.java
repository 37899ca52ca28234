package com.mw.queue.table.lan.tcp;

import java.io.Serializable;

/**
 * Description:tcp响应
 */
public class TcpBaseResponse<T> implements Serializable {

    private TcpHead head;
    private int code;
    private String message;
    private T data;

    public TcpHead getHead() {
        return head;
    }

    public void setHead(TcpHead head) {
        this.head = head;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
