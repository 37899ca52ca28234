/*
 * Server reply to the report upload; errno 0 marks success.
 */
package com.mw.cw.analysis.sdk;

import java.io.Serializable;

public class UploadResponse implements Serializable {
    public int errno;
    public String errmsg;
}
