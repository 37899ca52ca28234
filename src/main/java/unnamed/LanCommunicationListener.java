/*
 * Turns incoming LAN text messages into work for the queue system. The static listener's onReceive
 * picks the Handler of whichever queue manager is active, master or slave. It passes the raw text,
 * the sender IP and the protocol to dispatchLanMessage. That method parses the text as JSON and
 * branches on its integer MsgType. Most types build an entity such as TermReq, QueMsg or QNum and
 * post it to that handler under a separate what code. Other types act directly by printing, saving
 * preferences, posting EventBus events or starting a service, and unknown types are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.jiongbull.jlog.service.LogService;
import com.mw.cw.store.StoreServiceManager;
import com.mw.queue.entity.BindOrderInfo;
import com.mw.queue.entity.LoginResultS;
import com.mw.queue.entity.NfcInfo;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.ShopConfiguration;
import com.mw.queue.entity.TermReq;
import com.mw.queue.event.PdEvent;
import com.mw.queue.event.UpdateQueueEvent;
import com.mw.queue.util.YiDingOrderHelper;
import com.mw.tools.AppContext;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.event.SlaveLoginEvent;
import com.veldatra.book.services.UpdateOrderService;

import cn.raldelor.android.queue.lan.MessageListener;
import cn.raldelor.android.queue.log.LogHelper;

public class LanCommunicationListener {
    private static final String TAG = "QueLANCommunicationListener";

    /**
     * LAN消息监听器
     * LAN消息统一使用dispatchLanMessage分发
     */
    public static MessageListener lanListener = new MessageListener() {
        // Does nothing; every LAN message is handled in onReceive instead.
        @Override
        public void onMessage(String message) {

        }

        @Override
        public boolean onReceive(String message, int proto, String ip) {
            // Master and slave modes keep their handlers in differently named fields; the handler
            // picked here receives every Message the dispatcher posts for this message.
            Handler handler = null;
            if (QueueGlobal.getQueueManager() instanceof QueueMaster) {
                handler = ((QueueMaster) QueueGlobal.getQueueManager()).msgHandler;
            } else if (QueueGlobal.getQueueManager() instanceof SlaveQueueManager) {
                handler = ((SlaveQueueManager) QueueGlobal.getQueueManager()).messageHandler;
            }
            // Only JsonSyntaxException is caught, so malformed text is logged together with its
            // content and then dropped instead of reaching the listener.
            try {
                LanCommunicationListener.dispatchLanMessage(handler, message, ip, proto);
            } catch (JsonSyntaxException e) {
                LogHelper.info("json format error:" + message);
                LogHelper.logException(e);
            }
            // The type returned by dispatchLanMessage is not used; false is returned for every
            // message.
            return false;
        }


        // Errors reported through the listener are ignored.
        @Override
        public void onError(Throwable e, String message) {
        }

    };

    /**
     * LAN消息分发处理.
     *
     * @param handler 消息处理HANDLER, 主机模式为msgHandler, 从机模式为messageHandler
     * @param strMsg  消息内容
     * @param ip      消息来源IP
     * @param proto   消息来源协议
     * @return 返回消息类型
     */
    private static int dispatchLanMessage(final Handler handler, final String strMsg, final String ip, final int proto) throws JsonSyntaxException {
        // JsonParser throws JsonSyntaxException on malformed text, which propagates up to
        // onReceive; a result that is JSON null stops processing here with -1.
        JsonObject message = JsonUtils.toJsonObject(new JsonParser().parse(strMsg));
        if (message.isJsonNull()) {
            LogHelper.info("json isJsonNull:" + strMsg);
            return -1;
        }
        // MsgType selects the branch. Most branches post under a what code that differs from the
        // wire type (for example 3 becomes 6013 and 7 becomes 6012), while type 43 keeps its own
        // number.
        int msgType = JsonUtils.getInt(message.get("MsgType"));
        Message msg = null;
        switch (msgType) {
            // A negative V is clamped to 0 and a missing Type leaves versionType at 0 before the
            // TermReq, built with the sender IP and protocol, is posted as 6013.
            case 3: {
                String name = JsonUtils.getString(message.get("UserName"));
                int version = JsonUtils.getInt(message.get("V"));
                if (version < 0)
                    version = 0;
                int versionType = 0;
                if (message.has("Type"))
                    versionType = JsonUtils.getInt(message.get("Type"));
                int mode = JsonUtils.getInt(message.get("M"));
                TermReq term = new TermReq(name, version, mode, ip, proto);
                term.versionType = versionType;

                msg = handler.obtainMessage(6013, term);
                msg.sendToTarget();
            }
            break;
            // Unlike type 3, a missing Type defaults to 6, a missing Count to 0 and a missing
            // Token to an empty string. For example, {"MsgType":7,"V":-2,"M":1,"T":5} posts a
            // TermReq with version 0, versionType 6, count 0 and taskid 5 as 6012.
            case 7: {
                int version = JsonUtils.getInt(message.get("V"));
                int versionType = message.has("Type") ? JsonUtils.getInt(message.get("Type")) : 6;
                int count = message.has("Count") ? JsonUtils.getInt(message.get("Count")) : 0;
                String authToken = message.has("Token") ? JsonUtils.getString(message.get("Token")) : "";
                if (version < 0)
                    version = 0;
                int mode = JsonUtils.getInt(message.get("M"));
                int taskId = JsonUtils.getInt(message.get("T"));
                TermReq term = new TermReq("", version, mode, ip, proto);
                term.taskid = taskId;
                term.versionType = versionType;
                term.count = count;
                term.authToken = authToken;
                handler.obtainMessage(6012, term).sendToTarget();
            }
            break;
            // ULSYNC_ACK
            case 30: {
                LogHelper.info(TAG, "ULSYNC_ACK " + strMsg);
                // The raw string is parsed again by QueueMessageCodec; the JsonObject parsed above
                // is only used here to read MsgType.
                msg = handler.obtainMessage(6030, QueueMessageCodec.parseResult(strMsg));
                msg.sendToTarget();
            }
            break;
            // DLSYNC_ACK
            case 28:
                LogHelper.info(TAG, "DLSYNC_ACK " + strMsg);
                // As with 30, the whole raw text is re-parsed, this time into a queue list, and
                // posted as 6028.
                msg = handler.obtainMessage(6028, QueueJsonCodec.parseQueueList(strMsg));
                msg.sendToTarget();
                break;
            case 11: {
                String userName = JsonUtils.getString(message.get("N"));
                int visitTime = JsonUtils.getInt(message.get("T"));
                String mobile = JsonUtils.getString(message.get("Mobile"));
                int people = JsonUtils.getInt(message.get("People"));
                String aliUserId = JsonUtils.getString(message.get("aliUserId"));
                String reqId = JsonUtils.getString(message.get("reqId"));
                // 未带终端类型或为0时按4处理
                int termType = 0;
                if (message.get("termType") != null)
                    termType = JsonUtils.getInt(message.get("termType"));
                if (termType == 0)
                    termType = 4;
                // A negative VIP level is clamped to 0 so the QueMsg never carries a level below
                // zero.
                int vipLevel = JsonUtils.getInt(message.get("VIP"));
                if (vipLevel < 0)
                    vipLevel = 0;
                QueMsg queMsg = new QueMsg(0L, mobile, "", "", people, 1, termType, vipLevel);
                queMsg.aliUserId = aliUserId;
                queMsg.reqId = reqId;
                // qtType is read only for terminal type 101 and falls back to 0 when absent; every
                // other type leaves fromQT untouched.
                if (101 == termType) {
                    queMsg.fromQT = JsonUtils.getIntOrDefault(message.get("qtType"), 0);
                }
                // Each optional field below is copied only when its key is present, so absent keys
                // leave whatever the QueMsg constructor set.
                if (message.has("fToken")) {
                    queMsg.fToken = JsonUtils.getString(message.get("fToken"));
                }
                if (message.has("openId")) {
                    queMsg.aliOpenId = JsonUtils.getString(message.get("openId"));
                }
                if (message.has("appId")) {
                    queMsg.appId = JsonUtils.getString(message.get("appId"));
                    // appId is also persisted as the miniAppId preference, so the most recently
                    // received value overwrites any earlier one.
                    PrefUtils.putPref("miniAppId", (Object) queMsg.appId);
                }
                if (message.has("R")) {
                    queMsg.sparam = JsonUtils.getString(message.get("R"));
                }
                if (message.has("GroupId")) {
                    queMsg.groupId = JsonUtils.getInt(message.get("GroupId"));
                }
                if (message.has("QueueID")) {
                    queMsg.queid = JsonUtils.getString(message.get("QueueID"));
                }
                // The sender IP and protocol travel with the request to the handler.
                queMsg.ip = ip;
                queMsg.proto = proto;
                // Username and visit time are set together, and only when the N value read above
                // is non-null; T is never applied on its own.
                if (userName != null) {
                    queMsg.username = userName;
                    queMsg.visitime = visitTime;
                }
                handler.obtainMessage(6014, queMsg).sendToTarget();
            }
            break;
            // GETNUM_ACK
            case 12: {
                LogHelper.info(TAG, "GETNUM_ACK " + strMsg);
                // The QNum is built straight from the parsed object rather than from the raw
                // string, then posted as 6036.
                QNum qnum = QNum.fromJson(message);
                msg = handler.obtainMessage(6036, qnum);
                msg.sendToTarget();
            }
            break;
            // This branch never uses the passed handler. A missing SerialID becomes 0, and
            // printing runs on the main thread through a one-off Handler on the main Looper, whose
            // sendEmptyMessage(0) triggers handleMessage exactly once.
            case 13: {
                final String orderId = JsonUtils.getString(message.get("OrderID"));
                final long serialId = message.has("SerialID") ? JsonUtils.getLong(message.get("SerialID")) : 0L;
                final TermReq term = new TermReq(ip, orderId, 1, proto);
                term.SerialID = serialId;
                // 在主线程中处理
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message mainMsg) {
                        super.handleMessage(mainMsg);
                        PrintOrderHelper.printOrder(orderId, serialId, null, PrintOrderHelper.createPrintHandler(null, term, false));
                    }
                }.sendEmptyMessage(0);
            }
            break;
            // Only the mode is read; the TermReq carries an empty name and version 0 besides the
            // sender IP and protocol.
            case 15: {
                int mode = JsonUtils.getInt(message.get("M"));
                handler.obtainMessage(6016, new TermReq("", 0, mode, ip, proto)).sendToTarget();
            }
            break;
            case 9:
                // errno goes out as the Message obj, a boxed Integer, rather than in arg1.
                int msgInt = JsonUtils.getInt(message.get("errno"));
                handler.obtainMessage(6100, msgInt).sendToTarget();
                break;
            case 37: {
                LogHelper.info(TAG,"CALL_GROUP"+strMsg);
                QNum[] arrQnum = QueueMessageCodec.parseQueueNums(strMsg);
                // P travels in arg1, arg2 is always 0 and the parsed number array is the obj.
                handler.obtainMessage(6035, JsonUtils.getInt(message.get("P")), 0, arrQnum).sendToTarget();
            }
            break;
            case 23: {
                String number = JsonUtils.getString(message.get("Number"));
                handler.obtainMessage(6024, new TermReq(ip, number)).sendToTarget();
            }
            break;
            // As in type 3, a negative V clamps to 0 and a missing Type gives 0; the Password is
            // carried in the TermReq to the handler as 6025.
            case 25: {
                LogHelper.info("销号终端登录, ip=" + ip);
                String name = JsonUtils.getString(message.get("UserName"));
                int version = JsonUtils.getInt(message.get("V"));
                int versionType = message.has("Type") ? JsonUtils.getInt(message.get("Type")) : 0;
                if (version < 0)
                    version = 0;
                String password = JsonUtils.getString(message.get("Password"));
                handler.obtainMessage(6025, new TermReq(ip, name, password, version, versionType)).sendToTarget();
            }
            break;
            case 27: {
                LogHelper.info(TAG, "销号终端同步请求" + strMsg);
                // Cursor, Page and UT are passed through unchanged in a TermReq tagged with the
                // sender IP.
                int cursor = JsonUtils.getInt(message.get("Cursor"));
                int page = JsonUtils.getInt(message.get("Page"));
                String ut = JsonUtils.getString(message.get("UT"));
                TermReq term = new TermReq(ip, cursor, page, ut);
                handler.obtainMessage(6027, term).sendToTarget();

            }
            break;
            case 29:
                LogHelper.info(TAG, "销号终端ULSYNC请求" + strMsg);
                handler.obtainMessage(6029, QueueMessageCodec.parseQueues(strMsg)).sendToTarget();
                break;
            case 56:
                // The print call runs directly on the thread that delivered the message, not
                // through the handler, and nothing is posted.
                String strId = JsonUtils.getString(message.get("ID"));
                String strNumber = JsonUtils.getString(message.get("Number"));
                SeatDiscPrinter.printSeatDiscText(strId, strNumber);
                LogHelper.info(TAG,"打印就餐优惠 "+strMsg);
                break;
            // ULOP_ACK
            case 32:
                LogHelper.info(TAG, "ULOP_ACK " + strMsg);
                handler.obtainMessage(6032, QueueJsonCodec.parseQueMsg(strMsg)).sendToTarget();
                break;
            case 31:
                // 主机处理销号终端的请求，从机处理主机转来的请求
                boolean isMaster = !QueueGlobal.isSlave();
                if (isMaster) {
                    LogHelper.info(TAG, "销号终端ULOP请求" + strMsg);
                    // The master parses with QueueMessageCodec, stamps the sender IP and sets src
                    // to 1; the slave branch uses QueMsg.fromJson and sets neither. Both post
                    // 6031.
                    QueMsg queMsg = QueueMessageCodec.parseQueMsg(message);
                    queMsg.ip = ip;
                    queMsg.src=1;
                    handler.obtainMessage(6031, queMsg).sendToTarget();
                } else {
                    LogHelper.info(TAG, "主机发来OP请求 " + strMsg);
                    QueMsg queMsg = QueMsg.fromJson(message);
                    handler.obtainMessage(6031, queMsg).sendToTarget();
                }
                break;
            case 43: {
                LogHelper.verbose("其他终端发送号码归零请求 终端IP =" + ip);
                QueMsg queMsg = QueueMessageCodec.parseQueMsg(message);
                queMsg.ip = ip;
                // Unlike the other branches, this one posts under the same number it arrived with,
                // 43.
                handler.obtainMessage(43, queMsg).sendToTarget();
            }
            break;
            case 39: {
                QueueMessageCodec.WinInfo termMessage = QueueMessageCodec.parseWinInfo(strMsg);
                // The sender IP is stored in the parsed window info's label before posting as
                // 6039.
                termMessage.label = ip;
                handler.obtainMessage(6039, termMessage).sendToTarget();
            }
            break;
            case 38:
                LogHelper.info("order update notice,ip=" + ip);
                // Only resets the update time when the service instance exists; otherwise the
                // notice has no effect and nothing is posted.
                if (UpdateOrderService.getInstance() != null) {
                    UpdateOrderService.getInstance().resetUpdateTime();
                }
                break;
            // Same fields as type 7 without Type, Count or Token; it is posted as 7009 instead of
            // 6012.
            case 46: {
                int version = JsonUtils.getInt(message.get("V"));
                if (version < 0)
                    version = 0;
                int mode = JsonUtils.getInt(message.get("M"));
                int taskId = JsonUtils.getInt(message.get("T"));
                TermReq term = new TermReq("", version, mode, ip, proto);
                term.taskid = taskId;
                handler.obtainMessage(7009, term).sendToTarget();
            }
            break;
            case 49:
                BindOrderInfo bindOrderInfo = BindOrderInfo.getBindOrderMsg(strMsg);
                handler.obtainMessage(7005, bindOrderInfo).sendToTarget();
                break;
            case 51:
                // The raw string is posted unparsed as the obj of 7007.
                handler.obtainMessage(7007, strMsg).sendToTarget();
                break;
            case 62:
                // Triggers an auth sync directly; nothing is posted to the handler.
                StoreServiceManager.syncAuthInfo();
                break;
            case 66:
                // Content holds JSON text itself, so it is decoded in a second Gson pass into
                // ShopConfiguration before being applied.
                String merchantJson = JsonUtils.getString(message.get("Content"));
                Gson gson = new Gson();
                ShopConfiguration shopConfiguration = gson.fromJson(merchantJson, ShopConfiguration.class);
                ShopConfiguration.updateConfigByHost(shopConfiguration);
                break;
            case 80: {
                String customOrderId = JsonUtils.getString(message.get("orderId"));
                final String bizCode = JsonUtils.getString(message.get("bizOrderId"));
                // The print is queued onto the handler's thread with post rather than sent as a
                // Message.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        YiDingOrderHelper.printYiDingOrder(customOrderId, bizCode, true);
                    }
                });
            }
            break;
            case 81: {
                JsonUtils.getString(message.get("orderId"));
                JsonUtils.getString(message.get("bizOrderId"));
                final String result = JsonUtils.getString(message.get("result"));
                // Only result is used, and an empty or null result shows no toast.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            ToastUtil.show(result);
                        }
                    }
                });
            }
            break;
            case 82:
                // Pass-over is enabled only when putoffEnable is exactly 1; any other value,
                // including 0, stores false. Both settings are saved as preferences.
                boolean enable = JsonUtils.getInt(message.get("putoffEnable")) == 1;
                int putoffCount = JsonUtils.getInt(message.get("putoffCount"));
                PrefUtils.putPref("putoffEnable", Boolean.valueOf(enable));
                PrefUtils.putPref("putoffCount", Integer.valueOf(putoffCount));
                LogHelper.verbose(String.format("销号端过号配置同步，过号延桌开启%b，过号延桌数%d", enable, putoffCount));
                break;
            case 48: {
                LogHelper.info(strMsg);
                String nfcId = JsonUtils.getString(message.get("NfcId"));
                String nfcIP = JsonUtils.getString(message.get("NfcIP"));

                NfcInfo nfcInfo = new NfcInfo(nfcId, nfcIP);
                // The NFC info goes out over EventBus as PdEvent 7006 rather than to the handler.
                de.greenrobot.event.EventBus.getDefault().post(new PdEvent(7006, nfcInfo));
            }
            break;
            case 500: {
                LogHelper.info("xmpp 上报日志 ");
                // Starts LogService with the application context; nothing is posted to the
                // handler.
                Intent intent = new Intent(AppContext.getAppContext(), LogService.class);
                AppContext.getAppContext().startService(intent);
            }
            break;
            // LOGIN_ACK
            case 26: {
                LogHelper.info(TAG, "LOGIN_ACK " + strMsg);
                // The login result goes to subscribers as a SlaveLoginEvent on EventBus, not to
                // the handler.
                LoginResultS login = QueueJsonCodec.parseLoginResult(strMsg);
                SlaveLoginEvent event = new SlaveLoginEvent(login);
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
            break;
            case 61: {
                final long orderSerial = JsonUtils.getLong(message.get("SerialID"));
                // The number is looked up by SerialID in the local queue store; when none is found
                // nothing is printed.
                QNum qNum = QueueManager.getInstance().getQueueStore().getNum(orderSerial);
                if (qNum != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                                // Runs on the handler's thread and prints the stored number's own
                                // optime.
                                PrintDispatcher.getInstance().printCertificateLocal(qNum, qNum.optime);
                        }
                    });
                }
                break;
            }
            case 57: {
                boolean enableMobileSupport = JsonUtils.getInt(message.get("PauseMobleStatus")) == 1;
                String shopId = JsonUtils.getString(message.get("ShopID"));
                String shop = AppInfo.getShopId();
                // The log line below runs whether or not the shop matches.
                if (shopId.equals(shop)) {
                    // 仅当前门店更新暂停手机取号状态
                    AppPrefs.setMobileSupportEnabled(enableMobileSupport);
                }
                LogHelper.info("主机销号同步手机取号状态，暂停取号状态=" + enableMobileSupport);
            }
            break;
            case 60: {
                long serialID = JsonUtils.getLong(message.get("SerialID"));
                long status = JsonUtils.getLong(message.get("State"));
                // Writes State into the dining_intime field of the number with that SerialID, then
                // posts an UpdateQueueEvent for the current shop's booking queue id.
                QueueManager.getInstance().getQueueStore().updateNumberField(serialID, "", "", "dining_intime", status);
                de.greenrobot.event.EventBus.getDefault().post(new UpdateQueueEvent(QueueGlobal.getCurrentShop().getBookingQueid()));
            }
            break;
            // Unknown types post nothing and are still returned to the caller.
            default: {
            }
        }
        return msgType;
    }
}
