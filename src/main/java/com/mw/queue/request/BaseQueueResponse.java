/*
 * Generic server reply holding an error number, message and payload of type T.
 */
package com.mw.queue.request;

import java.io.Serializable;

public class BaseQueueResponse<T> implements Serializable{

    public int errno;
    public String errmsg;
    public T data;

}
