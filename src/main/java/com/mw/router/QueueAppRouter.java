/*
 * Static client for the "queue_app" routes. Each method calls DrivenBusManager with a URI string
 * matching a QueueAppDriven route, packs any arguments into a positional list, and casts the
 * returned Object. The casts assume the route is registered and returns the expected type; a null
 * result cast to int or boolean throws NullPointerException. Methods without a Context parameter
 * use AppContext.getContext().
 */
package com.mw.router;

import android.content.Context;

import com.mw.queue.entity.Queue;
import com.mw.queue.entity.ShopInfo;
import com.mw.tools.AppContext;
import com.mw.tools.PrefUtils;
import com.raldelor.android.drivenbus.DrivenBusManager;

import java.util.ArrayList;
import java.util.List;

public class QueueAppRouter {

    //获取网络类型
    public static int getNetMode(final Context context) {
        // Casts to int, so the route must return a boxed Integer.
        return (int) DrivenBusManager.getInstance().call(context, "queue_app/getNetMode", null);
    }


    //获取POS服务状态
    public static boolean isPosEnable() {
        // Reads the "pos_enable" preference directly, not through the bus, with false as the
        // default.
        return PrefUtils.getBoolean2("pos_enable", false);
    }

    //查询最近操作终端
    public static String getLatestOpTermIp(final Context context) {
        // The misspelled path must stay identical to the driver's route string.
        return (String) DrivenBusManager.getInstance().call(context, "queue_app/getLastestOpTermIp", null);
    }

    //查询WorkMode
    public static int getWorkmode(final Context context) {
        return (int) DrivenBusManager.getInstance().call(context, "queue_app/getWorkmode", null);
    }


    /**
     * 开启TCP UDP 通讯服务
     */
    public static void startLANServer() {
        DrivenBusManager.getInstance().call(AppContext.getContext(), "queue_app/startLANServer", null);
    }


    /**
     * 开启ping包聆听服务（自己主动作为服务监听）
     */
    public static void startPingServer() {
        DrivenBusManager.getInstance().call(AppContext.getContext(), "queue_app/startPingServer", null);
    }

    /**
     * 终端回复server登陆ACK
     */
    public static String termLoginAck(ShopInfo shopInfo, final int unknownError) {
        List<Object> params = new ArrayList<>();
        params.add(shopInfo);
        // Order matters: the driver reads ShopInfo at index 0 and the int at index 1.
        params.add(unknownError);
        return (String) DrivenBusManager.getInstance().call(AppContext.getContext(), "queue_app/termLoginAck", params);
    }

    /**
     * 提醒终端回复server登陆ACK
     */
    public static String remindTermLoginAck(ShopInfo shopInfo) {
        List<Object> params = new ArrayList<>();
        params.add(shopInfo);
        return (String) DrivenBusManager.getInstance().call(AppContext.getContext(), "queue_app/remindTermLoginAck", params);
    }

    /**
     * 记录操作终端 终端回复server登陆ACK
     */
    public static String opTermLoginAck(int i, final Queue[] queues, String shopId, String shopName, String mac, int netMode) {
        // The order of additions must match the driver's indices 0 to 5. Swapping two Strings
        // would not fail, but it would build a message with wrong fields.
        List<Object> params = new ArrayList<>();
        params.add(i);
        params.add(queues);
        params.add(shopId);
        params.add(shopName);
        params.add(mac);
        params.add(netMode);
        return (String) DrivenBusManager.getInstance().call(AppContext.getContext(), "queue_app/OpTermLoginAck", params);
    }

    public static void startArpServer() {
        DrivenBusManager.getInstance().call(AppContext.getContext(), "queue_app/startArpServer", null);
    }

    public static void startTcpServer() {
        DrivenBusManager.getInstance().call(AppContext.getContext(), "queue_app/startTcpServer", null);
    }
    /**
     * 是否NFC模式
     */
    public static boolean isNfcMode() {
        return (boolean) DrivenBusManager.getInstance().call(AppContext.getContext(), "queue_app/isNfcMode", null);
    }


    /**
     * 查询网络类型
     */
    public static int queryNetMode(final Context context) {
        // Uses the same route as getNetMode and gives the same result.
        return (int) DrivenBusManager.getInstance().call(context, "queue_app/getNetMode", null);
    }

    /**
     * 支付类型
     */
    public static int getCardPayType(Context context) {
        // With the driver shown, this always returns 3.
        return (int) DrivenBusManager.getInstance().call(context, "queue_app/getCardPayType", null);
    }

}
