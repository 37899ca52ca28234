/*
 * Carries a business message through the event bus as an integer code plus an optional payload
 * object. The BIZ_ constants supply the codes, numbered in sequence from 100 to 115. A receiver
 * compares getWhat() against a constant, as VellerelQueueInfoActivity does with
 * BIZ_QUEUE_CLOSE_DUAL_SCREEN, and interprets getObj() according to that code.
 */
package com.mw.queue.event;

public class BizMessageEvent {
    public final static int BIZ_SEARCH = 100;
    public final static int BIZ_CONNECT_NETWORK_TIP = 101;
    public final static int BIZ_PRINT_WAIT_DISCOUNT = 102;
    public final static int BIZ_UDP_FOUND_SERVER_SUCCESS = 103;
    public final static int BIZ_TCP_CONNECT_SERVER_SUCCESS = 104;
    //使用默认参数推送服务器
    public final static int BIZ_TCP_PUSH = 105;
    //使用自定义参数推送服务器
    public final static int BIZ_TCP_PUSH_WITH_PARAMS = 106;
    //tcp推送socket断开所有后续流程处理
    public final static int BIZ_TCP_DISCONNECT = 107;



    public final static int BIZ_QUEUE_CLICK_SEAT = 108;
    public final static int BIZ_EMPTY_TABLE_MESSAGE = 109;
    public final static int BIZ_QUERY_SPECIFIC_TABLE = 110;
    public final static int BIZ_QUEUE_CLICK_TIMEOUT = 111;
    public final static int BIZ_QUEUE_CLICK_UNDO = 112;
    public final static int BIZ_QUEUE_CLICK_DEL = 113;
    public final static int BIZ_QUEUE_RESET_NUM = 114;
    /**
     * Receivers such as VellerelQueueInfoActivity finish their screen on this code.
     */
    public final static int BIZ_QUEUE_CLOSE_DUAL_SCREEN = 115;


    /**
     * Message code, normally one of the BIZ_ constants, although nothing checks it against them
     * and setWhat can replace it later.
     */
    private int what;
    /**
     * Optional payload that stays null when the single-argument constructor is used.
     */
    private Object obj;

    public BizMessageEvent(int what) {
        this.what = what;
    }

    public BizMessageEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
