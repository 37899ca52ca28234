/*
 * Parses an incoming XMPP JSON message and acts on it according to a type supplied by the caller.
 * Pre-order print requests run on the main looper, and queue messages and order-binding updates go
 * to the caller's handler as what codes 7000 and 7005. Log-report requests start a log service and
 * send a heartbeat to the server and to terminals. Unmatched types are parsed and then ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jiongbull.jlog.service.LogService;
import cn.raldelor.android.queue.log.LogHelper;
import com.mw.queue.entity.BindOrderInfo;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.TermReq;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.AppContext;

/**
 * 处理xmpp message 的组件
 */
public class XmppMessageHandler {
    private static final int XMPP_MSG_REPORT_LOG = 500;
    private static final int XMPP_MSG_BIND_ORDER = 1200;
    private static final int XMPP_MSG_PREORDER_PRINT = 211;
    private static String typeKey = "T";//xmpp 时间戳
    private static String bodyKey = "Body"; //xmpp  消息体
    private static String orderIdKey = "OrderID";
    private static String serialIdKey = "SerialID";
    private static String statusKey = "status";
    private static final int XMPP_MSG_DALROREN = 2000;

    /**
     * 分发XMPP消息
     * @param json 消息内容
     * @param type 消息类型,XMPP_MSG_*
     */
    public static void dispatch(Handler handler, final String json,int type) {
        // Parsing happens before the switch, so malformed JSON throws for every type, and Body is
        // converted even where it is unused.
        JsonObject obj = JsonUtils.toJsonObject(new JsonParser().parse(json));
        String bodyJson = JsonUtils.toJsonObject(obj.get(bodyKey)).toString();
            switch (type) {
            case XMPP_MSG_PREORDER_PRINT:
                final String orderId = JsonUtils.getString(obj.get(orderIdKey));
                final TermReq termReq = new TermReq("", orderId, 2, 0);
                termReq.SerialID = JsonUtils.getInt(obj.get(serialIdKey));
                LogHelper.info(String.format("XMPP_MSG_PREORDER_PRINT：%s SerialID = %d", orderId,termReq.SerialID));

                final long serialId = termReq.SerialID;
                // A one-off handler on the main looper makes the print run on the main thread
                // whatever thread calls dispatch; its empty message is only a trigger.
                new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        PrintOrderHelper.printOrder(orderId, serialId, null, PrintOrderHelper.createPrintHandler(null, termReq, false));
                    }
                }.sendEmptyMessage(0);
                break;
            case XMPP_MSG_DALROREN:
                String sendTime = JsonUtils.getString(obj.get(typeKey));
                // A missing or empty T skips the age check, so such messages are forwarded
                // regardless of age.
                if (sendTime != null && !sendTime.isEmpty() && TimeUtil.secondsBetween(null, sendTime) > 300) {
                    //不处理时间超过5分钟的信息
                    LogHelper.info("imsg timeout! " + json);
                    return;
                }
                // handler must be non-null for this type and for 1200; what 7000 carries the
                // parsed queue message.
                Message message = handler.obtainMessage(7000, QueMsg.formXmppJson(bodyJson));
                message.sendToTarget();
                break;
                case XMPP_MSG_REPORT_LOG:
                    LogHelper.info("xmpp 上报日志 ");
                    Intent intent = new Intent(AppContext.getAppContext(), LogService.class);
                    AppContext.getAppContext().startService(intent);
                    // One heartbeat JSON is built and reused for the server, the terminal
                    // broadcast and the extra send below.
                    String json3 = QueueJsonCodec.buildHeartbeatMsg();
                    QueueMsgSender.sendToServer(json3);
                    ((QueueMaster) QueueGlobal.getQueueManager()).broadcastToTerms(json3);
                    // Also sent to lastText unless it is empty or equals BaseQueueManager.statusText.
                    if (!QueueGlobal.getQueueManager().lastText.isEmpty() && !QueueGlobal.getQueueManager().lastText.equals(BaseQueueManager.statusText)) {
                        QueueMsgSender.sendByType(QueueGlobal.getQueueManager().lastText, 1, json3);
                    }
                    break;
                case XMPP_MSG_BIND_ORDER:
                    int status = JsonUtils.getInt(obj.get(statusKey));
                    int sid = JsonUtils.getInt(obj.get(serialIdKey));
                    LogHelper.info("预点单推送：status="+status+",sid="+sid);
                    // Status and serial id are wrapped in one object and posted as what 7005.
                    handler.obtainMessage(7005, new BindOrderInfo(status,sid)).sendToTarget();
                    break;
            }
        }
    }
