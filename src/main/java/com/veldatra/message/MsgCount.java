/*
 * Six public int message counts; totalMsg is stored, not computed from the others.
 */
package com.veldatra.message;

import java.io.Serializable;

public class MsgCount implements Serializable {
    public int appraiseMsg;
    public int dailyMsg;
    public int shopMsg;
    public int sysMsg;
    public int totalMsg;
    public int pleaMsg;

}
