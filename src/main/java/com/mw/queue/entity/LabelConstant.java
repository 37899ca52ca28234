package com.mw.queue.entity;

/**
 * Label ids 10 to 17; the values must match the ids used by the server.
 */
public class LabelConstant {
    //标记
    public static final int LABEL_ID_PHONE = 10;//电话预约
    public static final int LABEL_ID_ONLINE = 11;//网络预约
    public static final int LABEL_ID_SCAN = 12;//扫码
    public static final int LABEL_ID_DISC = 13;//优先
    public static final int LABEL_ID_KEEP = 14;//留位
    public static final int LABEL_ID_DELAY = 15;//顺延
    public static final int LABEL_ID_MARK = 16;//自定义标签
    public static final int LABEL_ID_SMS = 17;//短信预约
}
