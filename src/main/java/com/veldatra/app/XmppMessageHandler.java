/*
 * Routes incoming XMPP payloads by numeric message type to receipt printing, event bus posts,
 * booking queue syncing and a global dialog. dispatch parses the whole envelope once and pulls its
 * "Body" object out as a JSON string. Each case then decodes either that inner string or the full
 * envelope. This extraction runs before the switch for every type, including types that no case
 * handles. The handler keeps no state between calls apart from its static keys.
 */
package com.veldatra.app;

import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;
import cn.raldelor.android.queue.globaldialog.impl.GlobalDialogService;
import cn.raldelor.android.queue.log.LogHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.cw.member.event.MemberAddEvent;
import com.mw.cw.store.event.PaySuccessEvent;
import com.mw.pay.entity.PayAccount;
import com.mw.pay.entity.PayStatus;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.event.FeedbackMessageEvent;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.AppContext;
import com.veldatra.app.entity.PayReceipt;
import com.veldatra.app.entity.ReceiptPrinter;
import com.veldatra.message.Message;
import com.veldatra.message.MessageRecord;

import de.greenrobot.event.EventBus;

import unnamed.AccountReceiptPrinter;
import unnamed.JsonUtils;
import unnamed.PayOrderEvent;
import unnamed.PaymentRecord;
import unnamed.PrintThreadDispatcher;
import unnamed.PrintRecordHelper;
import unnamed.QueueGlobal;
import unnamed.QueueJsonCodec;
import unnamed.QueueSync;
import unnamed.RechargeReceiptPrinter;
import com.alibaba.android.arouter.launcher.ARouter;

public class XmppMessageHandler {

    /**
     * Holds the same key "T" as timestampKey. Third-party order notices (40000-40005) are
     * PushMessageHandler's, by their "ID": this class has no case for them.
     */
    public static String tokenKey = "T";
    /**
     * Read from the outer envelope, not from Body, to judge how old a notice message is.
     */
    private static String timestampKey = "T";
    private static String bodyKey = "Body";

    private static final int XMPP_MSG_PAYORDER_PRINT = 1300;
    //会员充值打印
    private static final int XMPP_MSG_RECHARGE_PRINT = 1400;
    //会员消费打点单
    private static final int XMPP_MSG_MEMBER_PAY_PRINT = 1401;
    private static final int XMPP_MSG_NEW_PREORDER = 2005;//新的预点单

    private static final int XMPP_MSG_MEMBER_ADD = 40011;//推送新增会员

    private static final int XMPP_MSG_PKRESULT = 40010;//pk结果

    private static final int XMPP_MSG_STORE_PAY_SUCCESS = 201703;//储值卡支付成功

    private static final int XMPP_MSG_FEEDBACK_MESSAGE = 10001; // 反馈消息

    private static final int XMPP_MSG_NOTICE_MSG = 213; // 通用消息

    /**
     * msgType comes from the caller and is not read from the payload. body is the full envelope
     * JSON.
     */
    public static void dispatch(String body, int msgType) {
        JsonParser jsonParser = new JsonParser();
        JsonElement totalJson = jsonParser.parse(body);


        JsonObject totalJsonObject = JsonUtils.toJsonObject(totalJson);

        String msgBody;

        // Body is turned back into text because the decoders below (PayStatus.fromJson,
        // PaymentRecord.parse, Gson) take strings.
        msgBody = JsonUtils.toJsonObject(totalJsonObject.get(bodyKey)).toString();


        Gson gson = new GsonBuilder().create();

        LogHelper.info("收到的消息是：" + body);

        // A type with no matching case is only parsed and logged, and then falls out of the
        // switch.
        switch (msgType) {
            case XMPP_MSG_PAYORDER_PRINT: {
                PayStatus payStatus = PayStatus.fromJson(msgBody);
                String orderId = String.valueOf(payStatus.orderId);
                PrintRecordHelper recordHelper = PrintRecordHelper.getInstance(AppContext.getContext());
                // 同一订单只处理一次
                if (!recordHelper.hasOrder(orderId)) {
                    // The event is posted first and the order recorded after. The record is what
                    // makes a redelivered message with the same orderId skip both the event and
                    // the printing.
                    PayOrderEvent orderEvent = new PayOrderEvent<>(orderId);
                    EventBus.getDefault().post(orderEvent);
                    recordHelper.insertOrder(orderId, String.valueOf(payStatus.payId), 1);
                    // A bizType of 9 prints no receipt. It is logged and the raw envelope is sent
                    // back to the server.
                    if (payStatus.bizType != 9) {
                        PayAccount account = PayStatus.toAccount(payStatus);
                        AccountReceiptPrinter printTask = new AccountReceiptPrinter(account);
                        PrintTaskExecutor.getInstance().execute(printTask);
                    } else {
                        LogHelper.info("自助验券订单支付成功：" + payStatus.orderId);
                        QueueMsgSender.sendToServer(QueueJsonCodec.buildContentMsg(body));
                    }
                }
                break;
            }
            case XMPP_MSG_RECHARGE_PRINT: {
                // 充值打印
                PaymentRecord record = PaymentRecord.parse(msgBody);
                PrintThreadDispatcher.sendRecharge(new RechargeReceiptPrinter(record));
                break;
            }
            case XMPP_MSG_MEMBER_PAY_PRINT: {
                // 消费打印
                PayReceipt receipt = PayReceipt.parse(msgBody);
                PrintThreadDispatcher.sendConsume(new ReceiptPrinter(receipt));
                break;
            }
            case XMPP_MSG_MEMBER_ADD: {//会员新增的推送
                // Unlike the other cases, this decodes the whole envelope and not Body, so
                // MemberAddEvent's fields map to top-level keys.
                MemberAddEvent memberAddEvent = gson.fromJson(body, MemberAddEvent.class);
                EventBus.getDefault().post(memberAddEvent);
                LogHelper.info("接受会员新增数量");
                break;
            }
            case XMPP_MSG_NEW_PREORDER: {//新的预点单
                // The queue is resynced only while booking mode is on and the shop has a non-empty
                // booking queue id. The null second argument is passed to QueueSync unchanged.
                if (QueueGlobal.isBooking() && !TextUtils.isEmpty(
                        QueueGlobal.getCurrentShop().getBookingQueid())) {
                    QueueSync.syncQueue(QueueGlobal.getCurrentShop().getBookingQueid(), null);
                }
            }
            break;

            case XMPP_MSG_NOTICE_MSG: {
                String imsgTime = JsonUtils.getString(totalJsonObject.get(timestampKey));
                // A notice with a missing or empty "T" value skips the age check and is delivered.
                if (imsgTime != null && !imsgTime.isEmpty()) {
                    int timeout = TimeUtil.secondsBetween(null, imsgTime);
                    // For example, a result of 301 drops the notice with only a log line, while
                    // 300 still delivers it. This break leaves the whole switch, not just the if.
                    if (timeout > 300) {
                        LogHelper.info("imsg timeout! " + body);
                        break;
                    }
                }
                Message msg = gson.fromJson(msgBody, Message.class);
                // State is forced to 0 before posting, overriding any value the payload carried.
                msg.State = 0;
                final MessageRecord record = new MessageRecord(msg.Type, msg);
                EventBus.getDefault().post(record);
                break;
            }
            case XMPP_MSG_PKRESULT:
                // A PK result that arrives while the app is in the background is dropped, not kept
                // for later.
                if (((DalroRenApp) AppContext.getApplication()).isInForeground()) {
                    showPkDialog(body);
                }
                break;
            case XMPP_MSG_STORE_PAY_SUCCESS:
                // 储值卡支付成功
                EventBus.getDefault().post(new PaySuccessEvent());
                break;
            case XMPP_MSG_FEEDBACK_MESSAGE: {
                LoggerGlobal.getLogger().d("XMPP_MSG_FEEDBACK_MESSAGE");
                // Body is parsed a second time from msgBody to get a JsonObject for the field
                // reads below.
                JsonObject el = JsonUtils.toJsonObject(new JsonParser().parse(msgBody));
                if (!el.isJsonNull()) {
                    int total = JsonUtils.getInt(el.get("total"));
                    String url = JsonUtils.getString(el.get("url"));
                    String content3 = JsonUtils.getString(el.get("content"));
                    FeedbackMessageEvent event = new FeedbackMessageEvent(total, url, content3, false);
                    event.isGotoHtml = false;
                    EventBus.getDefault().post(event);
                }
                break;
            }
        }
    }

    /**
     * pk结果
     */
    private static void showPkDialog(String pkInfo) {
        // The dialog service is looked up by route. If it is unavailable, both the dialog and the
        // statistics event are skipped.
        GlobalDialogService service = (GlobalDialogService) ARouter.getInstance().build(
                "/global/dialog").navigation();
        if (service != null) {
            // The whole envelope, not just Body, is forwarded as pkInfo for the receiving screen
            // to parse.
            GlobalDialog globalDialog = new GlobalDialog.GlobalDialogBuilder().setDestAction(
                    "cn.raldelor.android.member.pk.result").withString("pkInfo", pkInfo).withInt(
                    "pk_type", 1002).withInt("BusinessType", 0).setCustomDialog(true).create();
            service.showDialog(globalDialog);
            // The event is counted only when a dialog was actually shown.
            EventStatistics.incrementEvent(AppContext.getContext(), "109-0");
        }
    }

}
