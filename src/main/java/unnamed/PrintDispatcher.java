/*
 * Routes queue printing: discount receipts, preorders, seat discounts, dining vouchers and
 * statistics. For preorders, seat discounts and vouchers, the route depends on the shop's printway
 * and on whether this device is a slave. With printway 0 the master prints and a slave forwards
 * over UDP. With printway 1 the slave prints and the master forwards over LAN TCP to the address
 * held in the queue manager's statusText. With printway 2 the device prints only when the print
 * service found through ARouter at /service/print reports ready. Local jobs go to the shared
 * PrintTaskExecutor and report back through a Handler stored on the QNum. Requests sent from the
 * ordering side enter through printMessage.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.QueStatBean;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueuePrintEntity;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TermReq;
import com.mw.queue.util.QueueStore;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.QueuingRec;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;
import com.mw.tools.entity.DateEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印分发器
 */
public class PrintDispatcher {
    /**
     * Formats as four-digit year, month and day joined by hyphens; buildTodayStat is its only
     * user.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Private, so the holder below creates the only instance.
     */
    private PrintDispatcher() {}

    //向服务器点单端打印
    public static final int SERVER_PRINT = 0;

    //向终端打印
    public static final int TERMINAL_PRINT = 1;

    //本地打印
    public static final int LOCAL_PRINT    = 2;

    //接收到点单端打印消息类型 打印取号单
    public static final int PRINT_MSG_NUM      = 1;
    //接收到点单端打印消息类型 打印预点单
    public static final int PRINT_MSG_ORDER    = 3;
    //接收到点单端打印消息类型 打印排队折扣
    public static final int PRINT_MSG_DISC     = 4;
    //接收到点单端打印消息类型 打印排队统计
    public static final int PRINT_MSG_QUEUE    = 9;
    /**
     * Coupon statistics type; PrintMessageBuilder adds no fields beyond the envelope for it.
     */
    public static final int PRINT_COUPON_STAT  = 21;
    /**
     * Seat discount message type; its case in printMessage does nothing.
     */
    public static final int PRINT_MSG_SEATDISC = 19;

    /**
     * Initialization-on-demand holder: the instance is created the first time getInstance touches
     * this class, and class initialization runs once even with concurrent callers.
     */
    private static class InstanceHolder {
        public static PrintDispatcher instance = new PrintDispatcher();
    }

    public static PrintDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Read only by the forwarding branch of printWaitDiscount; the local printing paths ignore it.
     */
    public static boolean serverPrintEnabled = true;

    /**
     * check if the printing target type is available
     */
    public boolean isPrintEnabled(int printTarget) {
        Context context = AppContext.getContext();
        ShopInfo info = QueueGlobal.getCurrentShop();
        // Printway 2 enables only SERVER_PRINT. Otherwise a slave is enabled for any target when
        // printway is 1, and a master when printway is 0. For example, a master with printway 1
        // returns false for every target.
        int printway = info.printway;
        if(QueueGlobal.isSlave()) {
            return printway == 2 && printTarget == SERVER_PRINT || printway == 1;
        } else {
            return printway == 2 && printTarget == SERVER_PRINT || printway == 0;
        }
    }


    /**
     * 排队端接收到点单端打印消息处理
     *
     * @param msg 接收到的消息
     */
    public void printMessage(QueMsg msg) {
        // Number receipts and seat discounts arrive here but trigger nothing, and types without a
        // case, such as PRINT_MSG_ORDER, are ignored.
        switch (msg.printType) {
            case PRINT_MSG_NUM:
                break;
            case PRINT_MSG_DISC:
                // A number missing from the local store shows a toast and prints nothing.
                QNum num = QueueManager.getInstance().getQueueStore().findNum(msg.queid, msg.number);
                if (num == null) {
                    DialogHelper.getInstance(AppContext.getContext()).showToast(0, String.format(ResourceUtils.getString(AppContext.getContext(), R.string.number_not_exist_reinput), msg.number));
                    return;
                }
                // The sender's src value becomes the print target that printWaitDiscount later
                // checks with isPrintEnabled.
                printDiscountReceipt(msg.src, num);
                break;
            case PRINT_MSG_QUEUE:
                // The returned list is discarded here, since fetchStats queues the print job
                // itself.
                fetchStats(msg.printStatType, msg.printDate, msg.printEndDate);
                break;
            case PRINT_MSG_SEATDISC:
        }
    }


    /**
     * 打印点单端发送过来的消息(预点单)
     *
     * @param req 包含有预点单数据
     */
    public void printTerminalOrPreorder(TermReq req) {
        ShopInfo info = QueueGlobal.getCurrentShop();
        // With printway 1 and a non-empty statusText, the request is forwarded over TCP, to req.ip
        // when set and otherwise to statusText, and nothing prints here. In every other case it
        // prints through PrintOrderHelper.
        if (info.printway == 1) {
            if (!QueueGlobal.getQueueManager().statusText.isEmpty()) {
                String ip = req.ip;
                // isEmpty is called directly, so req.ip must not be null.
                if (ip.isEmpty())
                    ip = QueueGlobal.getQueueManager()
                                    .statusText;
                LanTcpSender.sendTcpTo(ip, req.toReqJson(0, ""));
                DialogHelper.getInstance(AppContext.getContext()).showToast(0, "预点单将在终端打印，请在打单处领取！");
                return;
            }
        }
        // Passes no QNum and true, whereas printOrderBill passes the stored number and false.
        PrintOrderHelper.printOrder(req.printId, req.SerialID, null, PrintOrderHelper.createPrintHandler(null, req, true));
    }

    /**
     * 给取号打印单打印预点单（如果已下单）
     *
     * @param num 已取号的排队号
     */
    public void printPreorder(QNum num) {
        // Permission 2 and the seat_print_order preference (default true) both gate printing; if
        // either fails, the method returns with no message.
        if (!PermissionChecker.checkPermission(2))
            return ;
        ShopInfo    info    = QueueGlobal.getCurrentShop();
        //0 表示服务器点单端打印 1表示终端打印 2 表示本地打印
        if (!PrefUtils.getBoolean2("seat_print_order", true)) return ;
        TermReq     req     = new TermReq("", "", 0, 0);
        // The request carries only the number's serial id for the order lookup.
        req.SerialID   = num.serialId;
        // With printway 1 the slave prints; the master forwards over TCP when statusText is set
        // and otherwise does nothing.
        if (info.printway == 1) {
            if (QueueGlobal.isSlave()) {
                printOrderBill(req,num);
            } else if (!QueueGlobal.getQueueManager().statusText.isEmpty()) {
                String ip = req.ip;
                if (ip.isEmpty())
                    ip = QueueGlobal.getQueueManager()
                                    .statusText;
                LanTcpSender.sendTcpTo(ip, req.toReqJson(0, ""));
                DialogHelper.getInstance(AppContext.getContext())
                            .showToast(0, R.string.preorder_will_be_printed_in_terminal);
            }
        } else if (info.printway == 0) {
            // With printway 0 a slave forwards the request over UDP and shows a toast, while the
            // master prints the bill itself.
            if (QueueGlobal.isSlave()) {
                UdpClient.sendToServer(req.toReqJson(0, ""));
                DialogHelper.getInstance(AppContext.getContext())
                            .showToast(0, R.string.preorder_will_be_printed_in_server);
            } else printOrderBill(req,num);
        } else if(info.printway == 2){
            // With printway 2 the bill prints only if the print service exists and reports ready;
            // otherwise a toast is shown.
            PrinterService printService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            boolean result = printService != null && printService.isReady();
            if (result){
                printOrderBill(req,num);
            } else {
                DialogHelper.getInstance(AppContext.getContext())
                        .showToast(0, "就餐打印预点单失败，平板未连接打印机，请确认！");
            }
        }
    }

    /**
     * 打印已绑定订单的预点单
     */
    public void printOrderBill(TermReq req, QNum num) {
        ShopInfo info = QueueGlobal.getCurrentShop();
        LogHelper.verbose(String.format("serialId = %d termtype = %d mobile = %s", num.serialId, num.termtype, num.mobile));
        // The same preference check as printPreorder, so direct callers are gated the same way.
        if (!PrefUtils.getBoolean2("seat_print_order", true)) return;
        // Reads isBindOrder from the stored copy of the number, not the one passed in; a missing
        // or unbound number prints nothing.
        QNum cur_num = QueueManager.getInstance().getQueueStore().findNum(num.queid, num.value);
        if (cur_num == null || !cur_num.isBindOrder) return ;
        PrintOrderHelper.printOrder(req.printId, req.SerialID, null, PrintOrderHelper.createPrintHandler(cur_num, req, false));
    }

    /**
     * Whether this device prints locally depends on isPrintEnabled(SERVER_PRINT), not on
     * printTarget. When that check is false, only printTarget SERVER_PRINT sends the statistics
     * JSON through printText, and other targets do nothing.
     */
    public void printQueueStat(int printTarget, QueuePrintEntity entity) {
        Context context = AppContext.getContext();
        if (isPrintEnabled(SERVER_PRINT)) {
            PrinterService printService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            boolean result = printService != null && printService.isReady();
            if (result) {
                QueueStatPrintJob job = new QueueStatPrintJob(entity);
                PrintTaskExecutor.getInstance().execute(job);
            } else ToastUtil.show("未连接打印机");
        } else if (printTarget == SERVER_PRINT) {
            String json = PrintMessageBuilder.buildPrintJson(PrintDispatcher.PRINT_MSG_QUEUE, entity);
            printText(json);
        }
    }

    /**
     * 查询并打印统计信息
     */
    private ArrayList<QueuingRec.QueStat> fetchStats(final int statType, final String startDate, final String endDate) {
        // An empty start date counts as today. Today's figures with no end date come from
        // in-memory queue data, print at once, and the method returns null.
        if (isToday(startDate) && TextUtils.isEmpty(endDate)) {
            QueuePrintEntity entity = buildTodayStat(statType);
            QueueStatPrintJob job   = new QueueStatPrintJob(entity);
            PrintTaskExecutor.getInstance()
                             .execute(job);
            return null;
        }
        // Any other range is requested from the server. Rows are added to this list only inside
        // onSuccess, so what the caller receives depends on when that callback runs.
        final ArrayList<QueuingRec.QueStat> stats = new ArrayList<QueuingRec.QueStat>();
        fillStatHeader(stats);
        QueueStatApi.requestQueueStat(startDate, endDate, statType, new TypedHttpCallback<OkHttpResponse<ArrayList<QueStatBean>>>() {

            @Override
            public void onError(int status, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(OkHttpResponse<ArrayList<QueStatBean>> response) {
                // A non-zero errno toasts the server's message, and a null data list prints
                // nothing; the header row stays in the list either way.
                if (response.errno != 0) {
                    ToastUtil.show(response.errmsg);
                    return;
                }
                if (response.data == null)
                    return;
                for (QueStatBean s : response.data) {
                    QueuingRec.QueStat stat = new QueuingRec.QueStat(s.getName(), "" +
                            s.getTotal(), s.getSeat(), s
                            .getSeatRate(), s.getPass(), s.getPassRate(), s.getWaitavg());
                    stat.onlineTotal = s.getOnLineTotal();
                    stat.offlineTotal = s.getOffLineTotal();
                    stats.add(stat);
                }

                // The label is the start date alone, or the start and end dates joined by a
                // separator when an end date is given.
                String date = startDate;
                if (!TextUtils.isEmpty(endDate)) {
                    date += "到" + endDate;
                }
                QueuePrintEntity entity = new QueuePrintEntity(statType, date, stats);

                QueueStatPrintJob job = new QueueStatPrintJob(entity);
                PrintTaskExecutor.getInstance().execute(job);
            }
        });
        return stats;
    }

    /**
     * 打印就餐折扣
     *
     * @param num 取号对象
     */
    public void printSeatDiscount(QNum num) {
        ShopInfo info = QueueGlobal.getCurrentShop();
        // Does nothing when the enable_seatDisc preference (default true) is off or the shop has
        // no seat discounts configured.
        if (!PrefUtils.getBoolean2("enable_seatDisc", true) || (info.seatDiscs == null || info.seatDiscs.length <= 0))
            return;
        if (info.printway == 0) {
            if (!QueueGlobal.isSlave()) {
                SeatDiscPrinter.printSeatDiscFor(num);
            } else {
                // A null number still forwards, as a bare message of type 56 in place of the
                // number's own request.
                if (num != null) {
                    UdpClient.sendToServer(num.getSeatdiscReqStr());
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("MsgType", 56);
                        UdpClient.sendToServer(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (info.printway == 1) {

            // Printway 1 reverses the roles: the slave prints, and the master forwards over TCP
            // only when statusText is set.
            if (QueueGlobal.isSlave()) {
                SeatDiscPrinter.printSeatDiscFor(num);
            } else if (!QueueGlobal.getQueueManager().statusText.isEmpty()) {
                if (num != null) {
                    LanTcpSender.sendTcpTo(QueueGlobal.getQueueManager().statusText, num.getSeatdiscReqStr());
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("MsgType", 56);
                        LanTcpSender.sendTcpTo(QueueGlobal.getQueueManager().statusText, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if(info.printway == 2) {
            // With printway 2 it prints only when the service is ready, and shows no message when
            // it is not.
            PrinterService printService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            boolean result = printService != null && printService.isReady();
            if (result) {
                SeatDiscPrinter.printSeatDiscFor(num);
            }
        }

    }

    /**
     * 打印就餐券
     *
     * @param num 取号对象
     */
    public void printSeatCertificate(QNum num, String takeTime) {
        Context context = AppContext.getContext();
        ShopInfo info = QueueGlobal.getCurrentShop();
        // The same routing as printSeatDiscount, but with type 61 for a null number and no
        // preference or configuration gate.
        if(info.printway == 0) {
            if(!QueueGlobal.isSlave()) {
                printCertificateLocal(num, takeTime);
            } else {
                if (num != null) {
                    UdpClient.sendToServer(num.getSeatCertiReqStr());
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("MsgType", 61);
                        UdpClient.sendToServer(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (info.printway == 1) {

            if (QueueGlobal.isSlave()) {
                printCertificateLocal(num, takeTime);
            } else if (!QueueGlobal.getQueueManager().statusText.isEmpty()) {
                if (num != null) {
                    LanTcpSender.sendTcpTo(QueueGlobal.getQueueManager().statusText, num.getSeatCertiReqStr());
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("MsgType", 61);
                        LanTcpSender.sendTcpTo(QueueGlobal.getQueueManager().statusText, obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if(info.printway == 2) {
            PrinterService printService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            boolean result = printService != null && printService.isReady();
            if (result) {
                printCertificateLocal(num, takeTime);
            }
        }
    }

    /**
     * 在本地打印就餐券
     *
     * @param num 取号对象
     */
    public void printCertificateLocal(QNum num, final String takeTime) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. A message with negative arg1 toasts failure; any other value toasts
        // success.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.arg1 < 0){
                    DialogHelper.getInstance(AppContext.getContext()).showToast(0, "打印失败");
                }else{
                    DialogHelper.getInstance(AppContext.getContext()).showToast(0, "打印成功");
                }
            }
        };
        // The result handler is attached to the number before the job is queued. A null num has
        // nothing to print, since the callers pass null elsewhere.
        if (num == null) {
            return;
        }
        num.handler = handler;
        BookingVoucherPrintJob job  = new BookingVoucherPrintJob(num,takeTime);
        PrintTaskExecutor.getInstance()
                .execute(job);
    }


    /**
     * 打印字符串
     *
     * @param msg 要发送的打印消息
     */
    public static void printText(String msg) {
        // A slave sends to the master over UDP; the master sends the raw message itself through
        // QueueMsgSender.
        if (QueueGlobal.isSlave()) {
            UdpClient.sendToServer(msg);
        } else {
            QueueMsgSender.sendRaw(msg);
        }
    }

    /**
     * Booking numbers skip every check. For other numbers, when seat_print_wait (default false) is
     * on, a failed wait-service check returns early. With seat_print_order on (default true) and
     * an order bound, the print service is checked. Nothing is returned, so the early returns only
     * skip the remaining checks.
     */
    public static void checkPrintPermission(final Fragment fragment, final QNum num) {
        //如果是预定单不需要检查找位开关
        if (!num.isBookingNum()) {
            if (PrefUtils.getBoolean2("seat_print_wait", false))
                if (!ServiceOpenChecker.checkWdService(fragment.getContext(),
                        QueueGlobal.isSlave(),
                        fragment.getFragmentManager()))

                    return;
            if (PrefUtils.getBoolean2("seat_print_order", true)) {
                if (num.isBindOrder) {
                    if (!ServiceOpenChecker.checkPrintService(fragment.getContext(),
                            QueueGlobal.isSlave(),
                            fragment.getFragmentManager()))
                        return;
                }
            }
        }
    }

    private boolean isToday(String dateStr) {
        // Compares against DateEntity's formatDate for today's Calendar fields, so dateStr must
        // match that format exactly; a null dateStr throws on isEmpty.
        if (dateStr.isEmpty())
            return true;
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        DateEntity tdy = new DateEntity(year, month, day);
        return tdy.formatDate()
                .equals(dateStr);
    }

    /**
     * Header row first, then QueueManager's live statistics for the type, stamped with today's
     * date.
     */
    private QueuePrintEntity buildTodayStat(int type) {
        ArrayList<QueuingRec.QueStat> stats = new ArrayList<QueuingRec.QueStat>();
        fillStatHeader(stats);
        stats.addAll(QueueManager.getInstance()
                .getQueStats(type));
        return new QueuePrintEntity(type, dateFormat.format(new Date()), stats);
    }

    private void fillStatHeader(ArrayList<QueuingRec.QueStat> stats) {
        QueuingRec.QueStat stat = new QueuingRec.QueStat("队列类型", "取号桌数", "就餐桌数", "就餐率", "流失桌数", "流失率", "平均等位时间");
        stat.groupName = "市别";
        stat.onlineTotal = "线上桌数";
        stat.offlineTotal = "线下桌数";
        // Clearing before adding makes the header the first and only row after this call; its
        // cells are column titles placed in the same slots as data fields.
        stats.clear();
        stats.add(stat);
    }

    /**
     * 打印叫号折扣
     *
     * @param printTarget 打印目标 远程或本地
     * @param num         取号对象
     */
    public void printWaitDiscount(final int printTarget, final QNum num) {
        Context context = AppContext.getContext();
        // When this device may print for the target, it prints only if the service is ready and
        // returns either way. Otherwise it forwards a discount JSON through printText, but only
        // for SERVER_PRINT while serverPrintEnabled is set.
        if (isPrintEnabled(printTarget)) {
            PrinterService printService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
            boolean result = printService != null && printService.isReady();
            if (result) {
                // arg1 decides the toast: negative shows a print error, zero shows that the
                // conditions are not met, and positive shows nothing.
                num.handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.arg1 < 0) {
                            DialogHelper.getInstance(AppContext.getContext()).showToast(0, R.string.wait_discount_print_error);
                        } else if (msg.arg1 == 0) {
                            DialogHelper.getInstance(AppContext.getContext()).showToast(0, R.string.dont_meet_the_preferential_conditions);
                        }
                    }
                };
                PrintTaskExecutor.getInstance()
                        .execute(new DiscountPrintTask(num));

            } else
                DialogHelper.getInstance(context).showToast(1, String.format("平板未连接打印机，请确认"));
            return;
        } else if (printTarget == SERVER_PRINT && PrintDispatcher.serverPrintEnabled) {
            String json = PrintMessageBuilder.buildPrintJson(PrintDispatcher.PRINT_MSG_DISC, num);
            printText(json);
        }
    }

    /**
     * 通过手机号或取号号码打印叫号折扣
     *
     * @param printTarget 打印目标 远程或本地
     * @param number      手机号或取号号码
     * @param queid       排队id
     */
    public void printByNumberOrPhone(final int printTarget, String number, String queid) {
        Context context = AppContext.getContext();
        QNum num;
        // An 11-character input is looked up as a phone number with getNumByQueue and -1. Anything
        // else needs a queue id, and that queue formats the number before the store lookup.
        if ((number.length() == 11)) {   //手机号
            num = QueueManager.getInstance().getQueueStore().getNumByQueue(number, -1);
            if (num == null) {
                DialogHelper.getInstance(context).showToast(0, String.format(ResourceUtils.getString(AppContext.getContext(), R.string.telphone_not_exist_reinput), number));
                return;
            }
        } else {
            if (TextUtils.isEmpty(queid)) {
                DialogHelper.getInstance(context).showToast(0, R.string.choose_disk_type_for_dining);
                return;
            }
            // The result of getQueueById is dereferenced directly, so queid must name an existing
            // queue.
            String formatNumber = com.mw.queue.util.QueueManager.getInstance().getQueueById(queid).format(number);
            num = QueueManager.getInstance().getQueueStore().findNum(queid, formatNumber);
            if (num == null) {
                DialogHelper.getInstance(context).showToast(0, String.format(ResourceUtils.getString(AppContext.getContext(), R.string.number_not_exist_reinput), formatNumber));
                return;
            }
        }
        printDiscountReceipt(printTarget, num);
    }

    /**
     * 打印取号折扣
     *
     * @param printTarget 打印目标 远程或本地
     * @param num         取号对象
     */
    public void printDiscountReceipt(int printTarget, QNum num) {
        Context context = AppContext.getContext();
        ShopInfo info = QueueGlobal.getCurrentShop();
        int wait_time = 0;
        // Status 3 measures the wait against num.optime; every other status passes null in its
        // place.
        if (num.status == 3) {
            wait_time = TimeUtil.minutesBetween(num.optime, num.time);
        } else {
            wait_time = TimeUtil.minutesBetween(null, num.time);
        }
        // Reset first and set only on a match, so a flag left from an earlier call never carries
        // over.
        num.discount = false;
        for (ShopInfo.WaitDisc wd : info.wait_disc) {
            // A rule matches once the wait reaches its waittime, unless the rule has appOn 0 and
            // QueueStore supports the number's terminal type. For example, a 25-minute wait
            // matches rules of 20 or 25 minutes but not 30.
            if (wait_time >= wd.waittime && !(wd.appOn == 0 && QueueStore.isSupportedType(num.termtype))) {
                num.discount = true;
                break;
            }
        }
        if (num.discount) {
            // Shop and queue names are copied onto the number for the printed receipt; a missing
            // queue leaves quename as it was.
            num.shopname = info.getShopName();
            Queue queue = com.mw.queue.util.QueueManager.getInstance().getQueueById(num.queid);
            if (queue != null) {
                num.quename = queue.quename;
            }
            //打印叫号折扣单据
            printWaitDiscount(printTarget, num);
        } else {
            DialogHelper.getInstance(context).showToast(0, String.format(ResourceUtils.getString(AppContext.getContext(), R.string.cannot_enjoy_discount), num.value));
        }
    }
}
