/*
 * Turns one JSON push message into an app-wide broadcast, choosing the branch by the integer under
 * "ID". Dining-reminder and SMS-content messages are copied field by field into extras. Online
 * order messages are parsed with Gson into an OrderBooksEntity, passed to OrderTaskDispatcher
 * according to their status, and then broadcast whole. Status-change messages are copied as flat
 * fields. One Intent and one Gson are created lazily and held in static fields, so every call
 * reuses the same Intent; an ID that matches no branch sends nothing.
 */
package unnamed;

import android.content.Intent;

import com.google.gson.Gson;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.tools.AppContext;

/**
 * <p>处理推送消息</p>
 */
public class PushMessageHandler {
    /**
     * Values of the ID field; each one selects a branch in handlePushMessage.
     */
    public static final int XMPP_MSG_ISDINING = 40000;


    public static final int THIRDPART_LINE_ME = 40001;

    public static final int THIRDPART_LINE_ORDER = 40002;

    public static final int THIRDPART_STATUSCHANGE_ME = 40003;

    public static final int THIRDPART_STATUSCHANGE_ORDER = 40004;

    public static final int THIRDPART_ALREADYHANDLER_ORDER = 40005;

    public static final int THIRDPATH_ONLY_REFRESH = 20500;

    public static final int THIRDPATH_CANCLE_NOTIFY = 20501;

    /**
     * 就餐提醒短信相关
     */
    public static final int PUSH_SMS_CONTENT = 40007;

    public static final int SMS_PAY_RECEIPT = 40008;
    /**
     * json中的id，作为消息分发的key
     */
    public static String idKey = "ID";
    /**
     * json中的orderId，作为普通的订单id
     */
    public static String orderIdKey = "orderId";
    /**
     * json中的longId，作为线上的订单id
     */
    public static String longIdKey = "longId";
    /**
     * json中的status，表示订单的状态
     */
    public static String statusKey = "status";
    /**
     * 作为桌台标识id
     */
    public static String deskIdKey = "deskId";
    /**
     * 作为桌台编号
     */
    public static String deskNumKey = "deskNum";
    /**
     * 作为就餐提醒特征
     */
    public static String isSureKey = "isSure";

    public static String autoAcceptKey = "autoAccept";

    public static String smsContentKey = "smsContent";

    /**
     * 类型标识
     */
    public static String typeKey = "T";


    private static Gson gson;
    private static Intent broadcastIntent;

    /**
     * context is the raw JSON text of the message.
     */
    public static void handlePushMessage(String context, int handlerKey) {
        // Created without synchronization and reused on every call, so extras put by an earlier
        // message stay on the Intent unless the current branch overwrites them.
        if (broadcastIntent == null) {
            broadcastIntent = new Intent();
        }
        if (gson == null) {
            gson = new Gson();
        }
        JsonMapper jsonMapper = new JsonMapper(context);
        int id = jsonMapper.getInt(idKey);
        if (id == XMPP_MSG_ISDINING) {
            LogHelper.info("收到了推送的isSure消息 || 订金超时消息");
            int orderId = jsonMapper.getInt(orderIdKey);
            int isSure = jsonMapper.getInt(isSureKey);
            String t = jsonMapper.getString(typeKey);
            int status = jsonMapper.getInt(statusKey);
            broadcastIntent.setAction("com.smart.update.isdining");
            broadcastIntent.putExtra(orderIdKey, orderId);
            broadcastIntent.putExtra(isSureKey, isSure);
            broadcastIntent.putExtra(typeKey, t);
            broadcastIntent.putExtra(statusKey, status);
            AppContext.getContext().sendBroadcast(broadcastIntent);
        } else if (id == PUSH_SMS_CONTENT) {
            int orderId = jsonMapper.getInt(orderIdKey);
            // Reads the JSON field "content" but publishes it under the extra name held in
            // smsContentKey.
            String smsContent = jsonMapper.getString("content");
            broadcastIntent.setAction("com.smart.update.isdining.smscontent");
            broadcastIntent.putExtra(orderIdKey, orderId);
            broadcastIntent.putExtra(smsContentKey, smsContent);
            AppContext.getContext().sendBroadcast(broadcastIntent);
        } else if (id == THIRDPART_LINE_ME || id == THIRDPART_LINE_ORDER) {
            // Both IDs take this path, but the broadcast below always sends THIRDPART_LINE_ORDER
            // as thirdOrderType.
            LogHelper.info("收到了线上订单推送的消息");
            LogHelper.info("showUnReadDialog 收到了线上订单推送的消息");
            // The order body is a JSON string nested under orderBookData and is parsed in a second
            // step.
            OrderBooksEntity orderBooksEntity = gson.fromJson(jsonMapper.getString("orderBookData"), OrderBooksEntity.class);

            if (orderBooksEntity.getDeskNum() != null) {
                // A desk value of "0" is cleared to an empty string: deskNum "0" becomes "", while
                // "12" stays and null stays null.
                if (orderBooksEntity.getDeskNum().equals("0")) {
                    orderBooksEntity.setDeskNum("");
                }
            }

            if (orderBooksEntity.getDeskId() != null) {
                if (orderBooksEntity.getDeskId().equals("0")) {
                    orderBooksEntity.setDeskId("");
                }
            }


            LogHelper.info("收到线上第三方订单推送   信息：" + orderBooksEntity.toString());


            ArrayList<Object> orderBooksEntityList = new ArrayList<>();

            orderBooksEntityList.add(orderBooksEntity);
            // Status 11 is dispatched with code 10001 and every other status with 10002, each with
            // a one-element list.
            if (orderBooksEntity.getStatus() == 11) {
                OrderTaskDispatcher.dispatch(10001, orderBooksEntityList);
            } else {
                OrderTaskDispatcher.dispatch(10002, orderBooksEntityList);
            }


            broadcastIntent.setAction("com.smart.thirdpath.handler");
            broadcastIntent.putExtra("thirdOrderType", THIRDPART_LINE_ORDER);
            // putExtra with an object compiles only if OrderBooksEntity is Serializable or
            // Parcelable.
            broadcastIntent.putExtra("orderEntity", orderBooksEntity);
            AppContext.getContext().sendBroadcast(broadcastIntent);

        } else if (id == THIRDPART_STATUSCHANGE_ME || id == THIRDPART_STATUSCHANGE_ORDER || id == THIRDPART_ALREADYHANDLER_ORDER) {
            //处理订单状态变更的消息
            String t = jsonMapper.getString(typeKey);
            int orderId = jsonMapper.getInt(orderIdKey);
            int status = jsonMapper.getInt(statusKey);
            String longOrderId = jsonMapper.getString(longIdKey);
            String deskId = jsonMapper.getString(deskIdKey);
            String deskNum = jsonMapper.getString(deskNumKey);
            int autoAccept = jsonMapper.getInt(autoAcceptKey);
            LogHelper.info("线上订单状态变更orderId=" + orderId + "  status=" + status + "  autoAccept=" + autoAccept);
            broadcastIntent.setAction("com.smart.thirdpath.handler");
            // Unlike the online-order branch, the actual ID is forwarded, so receivers can tell
            // the three status kinds apart.
            broadcastIntent.putExtra("thirdOrderType", id);
            broadcastIntent.putExtra(typeKey, t);
            broadcastIntent.putExtra(orderIdKey, orderId);
            broadcastIntent.putExtra(longIdKey, longOrderId);
            broadcastIntent.putExtra(statusKey, status);
            broadcastIntent.putExtra(deskIdKey, deskId);
            broadcastIntent.putExtra(deskNumKey, deskNum);
            broadcastIntent.putExtra(autoAcceptKey, autoAccept);
            AppContext.getContext().sendBroadcast(broadcastIntent);

        }


    }


}
