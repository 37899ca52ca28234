/*
 * Status and message fields inherited by the member reply types; msg and errmsg start empty, and
 * errno and status start at zero.
 */
package com.mw.cw.member.model.base;

import java.io.Serializable;

public class BaseMemberResponse implements Serializable {
    public String msg = "";
    public long newTime;
    public String toast;
    public int errno = 0;
    public String errmsg = "";
    public int status = 0;
    public int errorNo;
    public String log;
}
