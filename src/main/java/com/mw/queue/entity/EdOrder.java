/*
 * Booking-order model read by Gson, with two separate sets of status codes. Equality is defined by
 * orderId plus bizOrderId. The ED_DY_ and ED_ constants number the same named states differently,
 * so a status value is only meaningful against the set it came from.
 */
package com.mw.queue.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EdOrder {

    // 统一标识订单状态
    public static final int ED_DY_STATUS_ALL = 0;
    public static final int ED_DY_STATUS_BOOKED = 1;
    public static final int ED_DY_STATUS_TOSEATED = 2;
    public static final int ED_DY_STATUS_EATING = 3;
    public static final int ED_DY_STATUS_NOT_COME = 4;
    public static final int ED_DY_STATUS_FINISH = 5;
    public static final int ED_DY_STATUS_CHECKED = 6;
    public static final int ED_DY_STATUS_CANCEL = 7;

    // 标识订单状态
    public static final int ED_STATUS_INIT = 0;
    public static final int ED_STATUS_BOOKED = 1;
    public static final int ED_STATUS_EATING = 2;
    public static final int ED_STATUS_CHECKED = 3;
    public static final int ED_STATUS_FINISH = 4;
    public static final int ED_STATUS_CANCEL = 5;
    public static final int ED_STATUS_ERROR = 6;
    /**
     * Example: 7 means NOT_COME here but CANCEL in the ED_DY_ set, and CANCEL here is 5, which is
     * FINISH there.
     */
    public static final int ED_STATUS_NOT_COME = 7;

    public String orderId;
    public String bizOrderId;
    public String number;//食客排队号码
    public String mobile;
    public long id;
    public int state;

    /**
     * The JSON key orderStatus lands in status, while state is read under its own name.
     */
    @SerializedName("orderStatus")
    public int status;//预定单状态
    public String updateTime;
    /**
     * The JSON key createTime fills time.
     */
    @SerializedName("createTime")
    public String time;//预定单创建时间
    public ExtensionInfo extension;

    public EdOrder() {
    }

    public EdOrder(String orderId, String bizOrderId) {
        this.orderId = orderId;
        this.bizOrderId = bizOrderId;
    }

    @Override
    public boolean equals(Object o) {

        // The instanceof test rejects null before any field is read. Two orders match when orderId
        // and bizOrderId are both equal, whatever their other fields hold.
        if (!(o instanceof EdOrder))
            return false;

        if (o == this)
            return true;

        EdOrder ord = (EdOrder) o;
        if (!orderId.equals(ord.orderId) || !bizOrderId.equals(ord.bizOrderId))
            return false;

        return true;
    }

    /**
     * Hash of orderId and bizOrderId, the fields equals compares.
     */
    @Override
    public int hashCode() {
        // A null id contributes 0. Both ids feed the result, so orders that are equal give equal
        // hashes.
        int result = 17;
        result = 31 * result + (orderId == null ? 0 : orderId.hashCode());
        result = 31 * result + (bizOrderId == null ? 0 : bizOrderId.hashCode());
        return result;
    }


    /**
     * Extra booking details. signBeginTime, signEndTime and people are renamed to startTime,
     * endTime and count; the other fields map by their own names.
     */
    public static class ExtensionInfo implements Serializable {

        @SerializedName("signEndTime")
        public String endTime;//签到结束时间
        public String qrCode;//二维码
        public String seatTime;
        @SerializedName("signBeginTime")
        public String startTime;//签到开始时间
        @SerializedName("people")
        public int count;//人数
        public String tableName;
        public String tableNo;
        public String groupTime;
        public String arrivalDateInfo;
    }
}
