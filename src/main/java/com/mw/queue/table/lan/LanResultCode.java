/*
 * Holds integer result codes for LAN requests as public constants in two groups, general codes
 * from 0 to 17 and socket codes from 1000 to 1011, and maps some of them to Chinese messages for
 * display.
 */
package com.mw.queue.table.lan;

public class LanResultCode {

    /**
     * socket请求成功
     */
    public static final int SUCCESS = 0;
    /**
     * 连接失败
     */
    public static final int CONNECT_FAILED = 1;

    /**
     * 请求超时
     */
    public static final int TIME_OUT = 2;

    /**
     * 异常
     */
    public static final int EXCEPTION = 3;

    /**
     * 反解序失败
     */
    public static final int DESERIALIZE_FAILED = 5;

    /**
     * 业务失败
     */
    public static final int BUSINESS_FAILED = 6;

    /**
     * session过期
     */
    public static final int USER_SESSION_EXPIRED = 9;

    /**
     * 版本太低
     */
    public static final int VERSION_LOW = 12;

    /**
     * 版本太高
     */
    public static final int VERSION_HIGH = 13;

    /**
     * 店铺变更
     */
    public static final int WRONG_SHOP = 14;

    /**
     * 订单变更
     */
    public static final int ORDER_CHANGED = 17;

    /**
     * 响应成功
     */
    public static final int SOCKET_RESPONSE_SUCCESSFUL = 1000;

    /**
     * socket初始化失败
     */
    public static final int SOCKET_INIT_FAIL = 1001;

    /**
     * json错误
     */
    public static final int SOCKET_JSON_ERROR = 1002;

    /**
     * socket超时
     */
    public static final int SOCKET_TIMEOUT = 1003;

    /**
     * 响应数据为空
     */
    public static final int SOCKET_NO_DATA = 1004;

    /**
     * socket解析异常
     */
    public static final int SOCKET_FORMAT_ERROR = 1005;

    /**
     * socket异常
     */
    public static final int SOCKET_EXCEPTION = 1006;

    /**
     * socket反序列化失败
     */
    public static final int SOCKET_DESERIALIZE_FAILED = 1007;

    /**
     * 版本太低
     */
    public static final int SOCKET_VERSION_LOW = 1008;

    /**
     * socket错误
     */
    public static final int SOCKET_ERROR = 1009;

    /**
     * 响应头错误
     */
    public static final int SOCKET_HEAD_ERROR = 1010;

    /**
     *  打开餐桌操作失败
     */
    public static final int OPEN_TABLE_FAIL = 1011;
    /**
     * 返回错误message
     */
    public static String getErrorMessage(int resultCode) {
        // Codes without a case, such as TIME_OUT (2) or SOCKET_DESERIALIZE_FAILED (1007), return
        // this empty string.
        String result = "";
        switch (resultCode) {
            // SUCCESS is 0, so 0 maps to "响应成功"; SOCKET_RESPONSE_SUCCESSFUL (1000) has no case and
            // gives "".
            case SUCCESS:
                result = "响应成功";
                break;
            // Socket codes handled here are 1001 through 1006, 1009 and 1010; 1007, 1008 and 1011
            // fall to default.
            case SOCKET_INIT_FAIL:
                result = "socket初始化失败";
                break;
            case SOCKET_TIMEOUT:
                result = "socket超时";
                break;
            case SOCKET_JSON_ERROR:
                result = "json错误";
                break;
            case SOCKET_FORMAT_ERROR:
                result = "socket解析异常";
                break;
            case SOCKET_NO_DATA:
                result = "响应数据为空";
                break;
            case SOCKET_EXCEPTION:
                result = "socket异常";
                break;
            case SOCKET_HEAD_ERROR:
                result = "响应头错误";
                break;
            case SOCKET_ERROR:
                result = "socket错误";
                break;
            // Unknown codes, negatives included, raise nothing; the caller simply gets an empty
            // message.
            default:
                break;
        }
        return result;
    }
}
