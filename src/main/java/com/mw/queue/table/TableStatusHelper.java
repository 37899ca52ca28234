/*
 * Maps numeric table status codes to a zone by hundreds band, and five specific codes to a display
 * label.
 */
package com.mw.queue.table;

/**
 * 台标状态
 */

public class TableStatusHelper {
    /**
     * 台区域类型
     */
    public static final int TABLE_ZONE_NONE = 0;
    public static final int TABLE_ZONE_UNUSABLE = 1;
    public static final int TABLE_ZONE_USABLE = 2;
    public static final int TABLE_ZONE_BEFREE = 3;
    public static final int TABLE_ZONE_OCCUPY = 4;

    /**
     * 已开台
     */
    public static final int TABLE_OPENED = 200;
    /**
     * 已结账
     */
    public static final int TABLE_CHECKOUT = 300;
    /**
     * 已打印
     */
    public static final int TABLE_PRINTED = 301;

    /**
     * 已预定
     */
    public static final int TABLE_ORDERED = 400;
    /**
     * 已锁台
     */
    public static final int TABLE_LOCKED = 401;


    /**
     * Lower bounds are exclusive and upper bounds inclusive, so 100 to 199 is unusable, 200 to 299
     * usable, 300 to 399 be-free and 400 to 499 occupy; for example, TABLE_PRINTED (301) falls in
     * be-free, while 99, 500 or a negative code return TABLE_ZONE_NONE.
     */
    public static int getZoneType(int tableStatus){
        if(tableStatus>99 && tableStatus<=199){
            return TABLE_ZONE_UNUSABLE;
        }else if(tableStatus>199 && tableStatus<=299){
            return TABLE_ZONE_USABLE;
        }else if(tableStatus>299 && tableStatus<=399){
            return TABLE_ZONE_BEFREE;
        }else if(tableStatus>399 && tableStatus<=499){
            return TABLE_ZONE_OCCUPY;
        }
        return TABLE_ZONE_NONE;
    }

    /**
     * Any code without its own case, such as 201, returns the empty string.
     */
    public static String getStatusText(int tabStatus){
        String statusText="";
        switch (tabStatus) {
            case TABLE_OPENED:
                statusText="已开台";
                break;
            case TABLE_CHECKOUT:
                statusText="已结账";
                break;
            case TABLE_PRINTED:
                statusText="已打印";
                break;
            case TABLE_ORDERED:
                statusText="已预定";
                break;
            case TABLE_LOCKED:
                statusText="已锁台";
                break;
        }
        return statusText;
    }

}
