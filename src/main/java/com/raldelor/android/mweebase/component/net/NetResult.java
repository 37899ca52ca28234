package com.raldelor.android.mweebase.component.net;

/**
 * The outcome of a request or a cache read: status and code (0 for success), the data, and a
 * message for a failure.
 */
public class NetResult {
    public int status;
    public int code;
    public Object data;
    public String message;
}
