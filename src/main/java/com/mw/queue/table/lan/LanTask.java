/*
 * Serializable pair of a target port and the request content to send to it.
 */
package com.mw.queue.table.lan;

import java.io.Serializable;

public class LanTask implements Serializable {

    public  int port;//端口号
    public  String content;//请求的数据内容

    public LanTask(int port, String content) {
        super();
        this.port = port;
        this.content = content;
    }
}
