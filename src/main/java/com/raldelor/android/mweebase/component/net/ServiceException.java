package com.raldelor.android.mweebase.component.net;

/**
 * A reply in which the server refused the request (non-zero errno).
 */
public class ServiceException extends RuntimeException {
    public final int errno;

    public ServiceException(int errno, String errmsg) {
        super(errmsg);
        this.errno = errno;
    }
}
