/*
 * Response with an errno, and an errmsg object holding success and fail arrays of long ids.
 */
package com.mw.queue.entity;

import java.io.Serializable;

public class ConfirmSeatResult implements Serializable {

    public int errno;
    public ConfirmContent errmsg;

    public static class ConfirmContent implements Serializable {
        public long[] success;
        public long[] fail;
    }
}
