/*
 * Carries the authorization state of one service as public Serializable fields with no behavior.
 */
package com.mw.cw.store.entity;

import java.io.Serializable;

public class AuthInfo implements Serializable {

    public int state;
    public int serviceId;//服务id
    public int feeType;//免费服务：0，按量计费：2,按时计费： 1
    public String endTime;//上次结算时间，免费服务和按量计费没有
    public int count;//按量计费时指用量，按时计费时指可以使用的天数
    public int canTry;//是否有试用0不可，1可
    public String serviceDescription;
}
