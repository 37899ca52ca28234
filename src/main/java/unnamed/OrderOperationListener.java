/*
 * Callback contract for order and desk actions. onOrderOperation receives one of the integer codes
 * declared here, from 10001 to 10020, together with the affected order and an extra argument.
 * onDeskOperation handles desk-level actions.
 */
package unnamed;

import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;

/**
 * 预订操作
 *
 */
public interface OrderOperationListener {

    public static final int OPERATE_ZANZUO = 10001;
    public static final int OPERATE_ZANZUO_CANCLE = 10002;
    public static final int OPERATE_TO_ORDER = 10003;// 订单三态切换到已排号
    public static final int OPERATE_BOHAO = 10005;
    public static final int OPERATE_DELETE = 10006;
    public static final int OPERATE_NEWORDER = 10007;
    public static final int OPERATE_ENDEAT = 10008;
    public static final int OPERATE_MSG = 10009;
    public static final int OPERATE_MODIFY = 10010;
    public static final int OPERATE_CANCLE = 10011;
    public static final int OPERATE_TOQUEUE = 10012;
    public static final int OPERATE_SAVE = 10013;
    public static final int OPERATE_UNEAT = 10014;
    public static final int OPERATE_EAT = 10015;
    public static final int SHOW_SMS_DETAIL = 10016;
    public static final int CHANGE_DESK = 10017;
    public static final int OPERATE_SHOW_ORDERCONTENT = 10018;
    //已通知
    public static final int ALREADY_NOTICE = 10019;

    // 立即就餐
    public static final int CANCLE_NOW = 10020;

    /**
     * params has no fixed type, so what it carries depends on operationId.
     */
    public void onOrderOperation(int operationId, OrderBooksEntity orderEntity, Object params);

    public void onDeskOperation(int deskId, OrderBooksDeskEntity mDeskEntity);

}
