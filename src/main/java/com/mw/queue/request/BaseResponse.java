package com.mw.queue.request;

import java.io.Serializable;

/**
 * PD 服务端的通用应答：errno 为 0 表示成功，errmsg 为失败原因
 */
public class BaseResponse implements Serializable {

    public int errno;
    public String errmsg;

    public int getErrno() {
        return errno;
    }
}
