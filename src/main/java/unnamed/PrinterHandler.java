/*
 * Handles status messages from an XlPrinter connection. It confirms a successful connection,
 * retries failed connections automatically up to a limit before asking the user, and turns
 * received device numbers into desk calls. A desk call stores a fresh desk record and prints a
 * ticket through the shared print executor when print mode is on. It can then have the view call
 * the queue number, and it refreshes the view. Only messages whose what equals
 * XlPrinter.MSG_NOTI_XLCALL are acted on, and automatic retries and the dialog buttons share one
 * retry counter.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.impl.BasePrinter;
import com.mw.printer.impl.XlPrinter;
import com.mw.queue.R;
import com.mw.queue.entity.DeskInfo;
import com.mw.queue.util.TimeUtil;
import com.mw.printer.PrintTaskExecutor;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;

/**
 * 打印机handler，处理打印机消息
 */
public class PrinterHandler extends Handler{
    /**
     * May be null, in which case connection messages are ignored; setPrinter swaps it without
     * touching retryCount.
     */
    private XlPrinter printer;
    ConnectView connectView;
    public   PrinterHandler(XlPrinter printer,@NonNull ConnectView connectView){
        this.printer = printer;
        this.connectView = connectView;
    }

    public void setPrinter(XlPrinter printer){
        this.printer = printer;
    }
    /**
     * Counts consecutive automatic reconnect attempts; reset to 0 when the limit is reached or
     * when the not-found dialog's retry is pressed.
     */
    int  retryCount = 0;



    void callDesk(DeskInfo desk){

        // The new record copies the identifiers with status 0 and the current time, while the
        // incoming desk keeps its stored status and time for the duplicate check.
        DeskInfo callDesk = new DeskInfo(desk.deskid,desk.deskname,desk.queid,desk.quename,0, TimeUtil.formatNow());
        if(PrefUtils.getBoolean2("callmode",true)) {    //打印模式下，5秒内重复呼叫则不再打印
                // Skips everything, including saving, auto-call and refresh, only when the stored
                // desk is still status 0 and fewer than 5 seconds separate the two times.
                if(desk.status==0&&TimeUtil.secondsBetween(callDesk.time,desk.time)<5){
                    return;
                }
                QueueManager.getInstance().deskStore.saveDesk(callDesk);
                // The shop name and result handler go on the incoming desk object, which is the
                // one handed to the print task.
                desk.shopname = connectView.getShopName();
                desk.handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        DeskInfo deskinfo = (DeskInfo)msg.obj;
                        // A positive arg1 counts as success; setting status 1 means a later call
                        // is no longer blocked by the 5-second check.
                        if(msg.arg1>0){
                            DialogHelper.getInstance(AppContext.getContext()).showToast(0, R.string.print_success);
                            QueueManager.getInstance().deskStore.updateIntField(deskinfo.deskid, "status", 1);
                            connectView.refresh();
                        }
                        else {
                            DialogHelper.getInstance(AppContext.getContext()).showToast(0, R.string.print_empty_desk_fail);
                        }
                    }
                };
                DeskPrintTask deskPrintTask = new DeskPrintTask(desk);
                PrintTaskExecutor.getInstance().execute(deskPrintTask);

        }
        else {
            QueueManager.getInstance().deskStore.saveDesk(callDesk);
        }
        // Runs in both modes with false as the fallback; the view is asked to call the desk's
        // queue id.
        if(PrefUtils.getBoolean2("is_autocall",false))
           connectView.callNumber(callDesk.queid);
        connectView.refresh();
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what){
            case XlPrinter.MSG_NOTI_XLCALL:
                if(printer==null) return;
                switch (msg.arg1){
                    case BasePrinter.Handler_Connect_Success:
                        DialogHelper.getInstance(AppContext.getContext()).showToast(0, R.string.xldevice_connect_success);
                        LoggerGlobal.getLogger().i("迅铃设备连接成功！");
                        connectView.setConnectState(0);
                        break;
                    case BasePrinter.Handler_Connect_NotFound:
                        // After showing this dialog the case falls through into the failed case,
                        // so an automatic retry also starts right away and the counter keeps
                        // counting.
                        new AlertDialog.Builder(connectView.getActivity())
                                .setTitle(R.string.device_connect_error)
                                .setMessage(R.string.device_connect_error_msg)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        retryCount = 0;
                                        printer.asyncConnect();
                                    }
                                }).setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).setCancelable(false).show();
                        connectView.setConnectState(1);
                        // 继续执行下面的重连逻辑
                    case BasePrinter.Handler_Connect_Failed:
                        // Pre-increment: failures 1 to 4 reconnect automatically, and the fifth
                        // resets the counter to 0 and prompts, e.g. counts 1, 2, 3 and 4 retry and
                        // 5 shows the dialog.
                        if(++retryCount<5){

                            printer.asyncConnect();
                        }
                        else {
                            //错误并询问是否重连
                            retryCount = 0;
                            new AlertDialog.Builder(connectView.getActivity())
                                    .setTitle(R.string.device_connect_error)
                                    .setMessage(R.string.device_connect_error_msg)
                                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // This retry leaves retryCount at the 0 set above, so
                                            // another five automatic attempts are allowed.
                                            printer.asyncConnect();
                                        }
                                    }).setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).setCancelable(false).show();
                            connectView.setConnectState(1);
                        }
                        break;
                    case BasePrinter.Handler_Read_Data:       //收到数据
                        // msg.obj must be the received device number as a String; any other type
                        // throws ClassCastException here.
                        LoggerGlobal.getLogger().i("recv data="+(String)msg.obj);
                        String deskNo = (String)msg.obj;
                        DeskInfo deskinfo = QueueManager.getInstance().deskStore.findDesk(deskNo);
                        // The number is looked up as a desk key; an unregistered number only
                        // produces a toast and a log entry.
                        if(deskinfo==null){
                            DialogHelper.getInstance(AppContext.getContext()).showToast(0,String.format(ResourceUtils.getString(AppContext.getContext(),
                                                                                                                        R.string.xldevice_not_registed),deskNo));

                            LoggerGlobal.getLogger().i(String.format("设备号%s未关联,请先注册设备！",deskNo));
                        }
                        else{
                            callDesk(deskinfo);
                        }
                        break;
                    case BasePrinter.Handler_Read_BadData:
                        // Bad data never retries on its own; a reconnect happens only if the user
                        // presses retry.
                        new AlertDialog.Builder(connectView.getActivity())
                                .setTitle(R.string.data_error)
                                .setMessage(R.string.xldevice_data_receive_exception)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        printer.asyncConnect();
                                    }
                                }).setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {         }
                                }).setCancelable(false).show();
                        connectView.setConnectState(1);
                        break;
                    default:
                        break;
                }
                break;

        }
    }
    ;
}
