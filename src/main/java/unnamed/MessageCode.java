/*
 * Wraps one integer code in an immutable object; the constants 100 to 107 name refresh and
 * reminder events for the booking screens, as their comments describe, and any int is accepted.
 */
package unnamed;

public class MessageCode {
    public static final int REFRESH_ERRORDESK = 100; //刷新异常预定处理界面
    public static final int REFRESH_BOOKPAGE = 101; //刷新所有预定界面
    public static final int REFRESH_TIMEOUT = 102; //刷新超时订单
    public static final int AFTER_DAY_RESET_ALL = 103; //跨天后刷新预定界面
    public static final int ORDER_UPDATE_NOT_LOAD = 104; //订单改变，刷新预定界面，不重新加载预定界面数据
    public static final int ORDER_UPDATE = 105; //订单改变，刷新预定界面，重新加载预定界面数据
    public static final int CLEAR_ORDER_CHANGE_LIST = 106;//清空刷新数据
    public static final int CHECK_BOOK_ORDER = 107;//到店提醒弹出框
    private int code;

    public MessageCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
