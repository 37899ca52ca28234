package com.raldelor.android.mweebase.component.net;

import java.io.Serializable;

/**
 * A server reply: errno 0 with its data, or an error number and message.
 */
public class BNetWorkResponse<T> implements Serializable {
    public int errno;
    public String errmsg;
    public T data;
}
