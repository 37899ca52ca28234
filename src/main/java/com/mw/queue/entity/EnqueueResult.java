/*
 * Wraps the outcome of a queue request in a Result and also keeps the error number, message and
 * state as plain fields so callers can read them directly.
 */
package com.mw.queue.entity;

import com.mw.tools.constants.Result;

import java.io.Serializable;

public class EnqueueResult implements Serializable{
    public Result result;
    public int errno;
    public String errmsg;
    public int state;

    /**
     * This form leaves errmsg null and state at 0.
     */
    public EnqueueResult(int errno) {
        result = new Result(errno);
        this.errno = errno;
    }
    public EnqueueResult(int errno, String errmsg) {
        result = new Result(errno, errmsg);
        this.errno = errno;
        this.errmsg = errmsg;
    }
    /**
     * Here state comes first, and it is stored only on this object; it is not passed into Result.
     */
    public EnqueueResult(int state,int errno, String errmsg) {
        result = new Result(errno, errmsg);
        this.state = state;
        this.errno = errno;
        this.errmsg = errmsg;
    }
}
