/*
 * Holds string constants: most are dotted action names for booking updates, dining status, payment
 * receipts, order conflicts, third-party orders and telephone events, plus a few short keys and
 * booking error codes. Matching is by exact string, so the sending side and the receiving side
 * must use the same constant.
 */
package unnamed;

public class IntentActions {
    // 预订组Action
    public static final String UPDATE_ORDER_ACTION = "com.smart.update.order";
    public static final String UPDATE_CONTACT_ACTION = "com.smart.update.contact";
    public static final String UPDATE_REPETSUCCESS_ACTION = "com.smart.update.repetsuccess";

    public static final String IS_DINING_ACTION = "com.smart.update.isdining";
    public static final String ISDINING_SMSCONTENT_ACTION = "com.smart.update.isdining.smscontent";

    public static final String SMS_PAY_RECEIPT = "com.smart.sms.pay.receipt";

    /**
     * Conflicts get two distinct actions, one for creating an order and one for altering it, so a
     * receiver can tell them apart.
     */
    public static final String CREATE_ORDER_CONFLICT = "com.smart.createorder.conflict";

    public static final String ALTER_ORDER_CONFLICT = "com.smart.alterorder.conflict";

    /**
     * 收到第三方平台相关消息action
     */
    public static final String THIRDPATH_ORDER_HANDLER ="com.smart.thirdpath.handler";

    /**
     * A short key rather than a dotted action name, declared beside the third-party action.
     */
    public static final String THIRDPATH_ORDER_TYPE ="thirdOrderType";

    public static final String ORDER_CONFLICT_AUTOALLOCATE="com.smart.conflict.autoallocate";

    /**
     * These two are plain keys, not dotted action names.
     */
    public static final String ONLINE_NEW_ORDER = "online_new_order";
    public static final String ONLINE_CANCLE_ORDER_ENTITY = "online_cancle_order_entity";


    /**
     * Telephone device events use their own namespace, with a constant for each call stage from
     * ringing to hang-up and dialing.
     */
    public static final String YTJ_Action1 = "cn.com.solnenor.app.incoming_call_begin"; //（来电）
    public static final String YTJ_Action2 = "cn.com.solnenor.app.incoming_call_number";
    public static final String YTJ_Action3 = "cn.com.solnenor.app.call_picked_up";  //（接通）
    public static final String YTJ_Action4 = "cn.com.solnenor.app.call_hooked_down"; //（挂断通话）
    public static final String YTJ_Action5 = "cn.com.solnenor.app.incoming_call_end"; //（来电结束）
    public static final String YTJ_Action6 = "cn.com.solnenor.app.pick_up"; //（摘机）
    public static final String YTJ_Action7  = "cn.com.solnenor.app.hook_down";  //（挂机）
    public static final String YTJ_Action8 = "cn.com.solnenor.app.dial"; //（拨号）
    public static final String YTJ_Action9  = "cn.com.solnenor.app.switch_pickup_type"; //（切换摘机类型）
    public static final String YTJ_Action10 = "cn.com.solnenor.app.pickup_status_change"; //（摘挂机变化）

    /** 预订接口数据错误 */
    public static final String DATA_ERROR = "com.smart.data.error";
    /**
     * Short error codes rather than action names, grouped with DATA_ERROR.
     */
    public static final String ERROR_NO_DESK = "noDesk"; // 无可用桌位错误返回
    public static final String ERROR_NO_TIME= "noTime"; // 无可用时间错误返回
}
