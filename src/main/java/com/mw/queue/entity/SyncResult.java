/*
 * Outcome of a number sync. One constructor wraps the returned items with result code 0; the other
 * carries an error code and message with no items.
 */
package com.mw.queue.entity;

import com.mw.tools.constants.Result;

import java.io.Serializable;

public class SyncResult implements Serializable {
    public Result result;
    public NRItem[] NumSR;

    public SyncResult(NRItem[] srs) {
        result = new Result(0);
        NumSR = srs;
    }

    public SyncResult(int rc, String errmsg) {
        result = new Result(rc, errmsg);
        NumSR = null;
    }
}
