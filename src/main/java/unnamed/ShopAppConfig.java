/*
 * Supplies a crash handler with the current shop's id and name, a device-class warning code and
 * fixed version values, and defines the cleanup run after a crash. The constructor sends alarm
 * results to the queue log and hands the optional HTTP builder to the shared HttpManager. The shop
 * getters read QueueGlobal's current shop on every call.
 */
package unnamed;

import android.content.Context;

import cn.raldelor.android.queue.alarm.AlarmListener;
import cn.raldelor.android.queue.alarm.CrashHandler;
import cn.raldelor.android.table.okhttp.HttpManager;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.util.AppManager;
import com.mw.tools.DeviceFilter;
import com.mw.tools.PrefUtils;
import com.veldatra.login.entity.LoginSession;

public class ShopAppConfig extends CrashHandler {
    public ShopAppConfig(Context context) {
        this(context, null);
    }

    public ShopAppConfig(Context context, HttpManager.HttpManagerBuilder httpManagerBuilder) {
        super(context, new AlarmListener() {
            @Override
            public void onSuccess(String fileName) {
                cn.raldelor.android.queue.log.LogHelper.info(fileName);
            }

            @Override
            public void onError(String msg) {
                cn.raldelor.android.queue.log.LogHelper.error(msg);
            }
        });
        HttpManager.getInstance().configure(httpManagerBuilder);
    }

    @Override
    protected String getShopId() {
        return QueueGlobal.getCurrentShop().getShopID();
    }

    @Override
    protected String getShopName() {
        return QueueGlobal.getCurrentShop().getShopName();
    }

    @Override
    protected int getWarningTypeId() {

        // The checks run in this order, so a device for which WeiposImpl reports true gets 430
        // before the POS or handheld tests run. A device matching none of the checks gets 429.
        if (WeiposImpl.IsWeiposDevice()) {
            return 430;
        }

        if (DeviceFilter.isPosTerminal()) {
            return 432;
        } else if (DeviceFilter.isHandheldTerminal()) {
            return 431;
        } else {
            return 429;
        }

    }

    @Override
    protected void onCrashHandled() {
        // After flagging logs for zipping, it closes the printer, stops the TCP and UDP
        // components, clears the login flag and exits the app with code -1.
        PrefUtils.putPref("LogNeedZip", Boolean.valueOf(true));
        //崩溃后恢复打印机状态
        PrinterManager.closePrinter();
        //关闭Server
        TcpServer.stop();
        UdpManager.stopServer();
        UdpClient.stop();
        //退出应用
        LoginSession.setLoggedIn(false);
        EventStatistics.initialize(context);
        AppManager.getInstance().exitApp(context, -1);
    }

    @Override
    protected int getVersionCode() {
        return 435;
    }

    @Override
    protected String getVersionName() {
        return "3.23.5";
    }
}
