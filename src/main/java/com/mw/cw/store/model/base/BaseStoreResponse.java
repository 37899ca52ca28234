package com.mw.cw.store.model.base;

import java.io.Serializable;

/**
 * Common fields of every store API response.
 */
public class BaseStoreResponse implements Serializable {
    public int errno;
    public String errmsg;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
