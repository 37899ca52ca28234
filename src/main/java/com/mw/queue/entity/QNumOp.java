/*
 * Records one operation on a customer's queue number: an operation id, a value, a type from the
 * QNUM_OP_ constants, a time string and the queue id. The constructor sets all of them, and they
 * stay public fields.
 */
package com.mw.queue.entity;

/**
 * 用户号码操作
 */
public class QNumOp {

    //取号码
    public static final int QNUM_OP_GET   = 0;
    //叫号
    public static final int QNUM_OP_CALL  = 1;
    //坐下
    public static final int QNUM_OP_SEAT  = 2;
    //过号
    public static final int QNUM_OP_TIMEOUT = 3;
    //撤销
    public static final int QNUM_OP_UNDO  = 4;
    //删除
    public static final int QNUM_OP_DEL   = 5;
    //延后
    public static final int QNUM_OP_PUTOFF = 6;

    //其他
    public static final int QNUM_OP_OTHER = -1;


    public String opid;
    public String value;
    public int optype;
    public String optime;
    public String queId;

    public QNumOp(String opid, String value, int optype, String optime, String queId) {
        this.opid = opid;
        this.value = value;
        this.optype = optype;
        this.optime = optime;
        this.queId = queId;
    }
}
