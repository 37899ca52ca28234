package com.mw.queue.table;

import java.io.Serializable;

/**
 * queue/login 返回的业务token
 */
public class TcpLoginData implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }
}
