/*
 * Driver for the "queue_app" module that exposes app state and LAN services to other modules over
 * the driven bus. Each route is TAG plus a method path, for example "queue_app/getNetMode", which
 * QueueAppRouter calls by that same string. Every method gets a Context and a positional params
 * list. Setters and message builders check for an exact parameter count and otherwise do nothing
 * or return "". Their casts assume the types and order in which the router adds the arguments.
 * Most getters only read AppPrefs, AppInfo or static manager state.
 */
package com.mw.router;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.entity.Queue;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.util.QueueManager;
import com.raldelor.android.drivenbus.Driver;
import com.raldelor.android.drivenbus.component.DrivenMethod;
import com.mw.tools.DeviceFilter;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.login.model.response.ShopInfoConverter;

import java.util.List;

import unnamed.AppPrefs;
import unnamed.LanCommunicationListener;
import unnamed.PingThread;
import unnamed.QueueGlobal;
import unnamed.BaseQueueManager;
import unnamed.TcpServer;
import unnamed.UdpClient;
import unnamed.UdpManager;

public class QueueAppDriven extends Driver {
    private static final String TAG = "queue_app";

    @NonNull
    @Override
    public String getModuleName() {
        return TAG;
    }


    /**
     * 获取设备ID
     */
    @DrivenMethod(uri = TAG + "/getDeviceId")
    public String getDeviceId(Context context, List<Object> params) {
        return AppInfo.getDeviceId();
    }


    /**
     * 是否开启排队单个终端指定优先支付
     */
    @DrivenMethod(uri = TAG + "/isQueueOrderFirst")
    public boolean isQueueOrderFirst(Context context, List<Object> params) {
        return AppPrefs.isQueueOrderFirst();
    }

    /**
     * 判断是否卡支付
     */
    @DrivenMethod(uri = TAG + "/getCardPayType")
    public int getCardPayType(Context context, List<Object> params) {
        // Returns the fixed value 3 and ignores its arguments.
        return 3;
    }


    /**
     * 是否是会员模式
     */
    @DrivenMethod(uri = TAG + "/isMemberEn")
    public boolean isMemberEn(Context context, List<Object> params) {
        // Reads the member flag straight from the cached shop info, which must already be loaded.
        return AppInfo.getShopInfo().bMemberEn;
    }


    /**
     * 设置最近操作时间
     */
    @DrivenMethod(uri = TAG + "/setLastOpTime")
    public void setLastOpTime(Context context, List<Object> params) {
        // Takes exactly one String. Any other count is ignored, and a value that is not a String
        // throws ClassCastException.
        if (params != null && params.size() == 1) {
            AppPrefs.setPreLastOpTime((String) params.get(0));
        }
    }

    /**
     * 获取门店信息
     */
    @DrivenMethod(uri = TAG + "/getShopInfo")
    public ShopInfo getShopInfo(Context context, List<Object> params) {
        return AppInfo.getShopInfo();
    }

    /**
     * 设置queue版本
     */
    @DrivenMethod(uri = TAG + "/setQueVersion")
    public void setQueVersion(Context context, List<Object> params) {
        if (params != null && params.size() == 1) {
            // Same one-argument rule as setLastOpTime.
            AppPrefs.setQueVersion((String) params.get(0));
        }
    }


    /**
     * 是否为从机 false:主 true:从
     */
    @DrivenMethod(uri = TAG + "/isSlave")
    public boolean isSlave(Context context, List<Object> params) {
        return AppPrefs.isSlave();
    }


    /**
     * 获取手机提醒设置
     */
    @DrivenMethod(uri = TAG + "/getMobileRemind")
    public boolean getMobileRemind(Context context, List<Object> params) {
        return AppPrefs.isShowMobileCallRemind();
    }


    /**
     * 获取当前最新在线终端ip地址
     */
    @DrivenMethod(uri = TAG + "/getLastestOpTermIp")
    public String getLatestOpTermIp(Context context, List<Object> params) {
        // Returns BaseQueueManager.statusText. The route keeps the spelling "getLastestOpTermIp",
        // which the router also uses, so the two strings must match.
        return BaseQueueManager.statusText;
    }

    /**
     * 开启服务端UDP TCP 通讯服务
     */
    @DrivenMethod(uri = TAG + "/startLANServer")
    public void startLANServer(Context context, List<Object> params) {
        //开启UDP接听服务
        UdpClient.start(9905, LanCommunicationListener.lanListener);
        //开启TCP服务
        TcpServer.start(LanCommunicationListener.lanListener);
    }

    /**
     * 判断是否支持pos功能
     */
    @DrivenMethod(uri = TAG + "/isSupportPos")
    public boolean isSupportPos(Context context, List<Object> params) {
        return AppPrefs.isPosEnabled();
    }

    /**
     * 是否Weipos设备
     */
    @DrivenMethod(uri = TAG + "/isWeiposDevice")
    public boolean isWeiposDevice(Context context, List<Object> params) {
        return WeiposImpl.IsWeiposDevice();
    }

    /**
     * 获取设备是否自带打印机
     */
    @DrivenMethod(uri = TAG + "/hasPrinter")
    public boolean hasPrinter(Context context, List<Object> params) {
        return DeviceFilter.hasBuiltInPrinter();
    }

    /**
     * 获取已启用的网络类型
     */
    @DrivenMethod(uri = TAG + "/getNetMode")
    public int getNetMode(Context context, List<Object> params) {
        return AppPrefs.getNetMode();
    }


    /**
     * 设置网络类型
     */
    @DrivenMethod(uri = TAG + "/setNetMode")
    public void setNetMode(Context context, List<Object> params) {
        if (params != null && params.size() == 1) {
            // The cast unboxes an Integer. Any other type, or null, throws.
            AppPrefs.setNetMode((int) params.get(0));
        }
    }

    /**
     * 开启UDP PING 包接听服务
     */
    @DrivenMethod(uri = TAG + "/startPingServer")
    public void startPingServer(Context context, List<Object> params) {
        //开启UDP接听服务
        PingThread pong = new PingThread();
        // Each call starts a new thread, so calling twice gives two listeners.
        pong.start();
    }

    /**
     * 开启Arp Ping包接听服务
     */
    @DrivenMethod(uri = TAG + "/startArpServer")
    public void startArpServer(Context context, List<Object> params) {
        //开启UDP接听服务
        UdpManager.startServer(LanCommunicationListener.lanListener);
    }

    /**
     * 开启Tcp Ping包接听服务
     */
    @DrivenMethod(uri = TAG + "/startTcpServer")
    public void startTcpServer(Context context, List<Object> params) {
        //开启Tcp接听服务
        TcpServer.start(LanCommunicationListener.lanListener);
    }

    /**
     * 获取sessionId
     */
    @DrivenMethod(uri = TAG + "/getSessionId")
    public String getSessionId(Context context, List<Object> params) {
        return LoginSession.getSessionId();
    }

    /**
     * 获取shopID
     */
    @DrivenMethod(uri = TAG + "/getShopId")
    public String getShopId(Context context, List<Object> params) {
        return AppInfo.getShopId();
    }

    /**
     * 获取shopID,与getShopId重复
     */
    @DrivenMethod(uri = TAG + "/getShopID")
    public String getShopID(Context context, List<Object> params) {
        // A second route, with different capitals, that returns the same value as getShopId, so
        // callers can use either spelling.
        return AppInfo.getShopId();
    }

    /**
     * 获取shopName
     */
    @DrivenMethod(uri = TAG + "/getShopName")
    public String getShopName(Context context, List<Object> params) {
        return AppInfo.getShopInfo().getShopName();
    }

    @DrivenMethod(uri = TAG + "/isCouponTest")
    public boolean isCouponTest(Context context, List<Object> params) {
        // Always returns false.
        return false;
    }

    /**
     * 提醒终端回复server登陆ACK
     */
    @DrivenMethod(uri = TAG + "/remindTermLoginAck")
    public String remindTermLoginAck(Context context, List<Object> params) {
        if (params != null && params.size() == 1) {
            // Needs exactly one ShopInfo argument; any other count gives "".
            return ShopInfoConverter.toOnlineMessage((ShopInfo) params.get(0), 0);
        } else {
            return "";
        }
    }

    /**
     * 终端回复server登陆ACK
     */
    @DrivenMethod(uri = TAG + "/termLoginAck")
    public String termLoginAck(Context context, List<Object> params) {
        if (params != null && params.size() == 2) {
            // Expects a ShopInfo at index 0 and an int at index 1, as in
            // QueueAppRouter.termLoginAck. The queue list and the net mode are read here, not
            // passed in.
            return ShopInfoConverter.toLoginMessage((ShopInfo) params.get(0), 0, QueueManager.getInstance().getQueues(), AppPrefs.getNetMode(), (int) params.get(1));
        } else {
            return "";
        }
    }

    /**
     * 记录操作终端 终端回复server登陆ACK
     */
    @DrivenMethod(uri = TAG + "/OpTermLoginAck")
    public String opTermLoginAck(Context context, List<Object> params) {
        if (params != null && params.size() == 6) {
            // The six arguments must arrive in the order of QueueAppRouter.opTermLoginAck: int,
            // Queue[], shopId, shopName, mac, netMode. The shop info comes from AppInfo, not from
            // the caller.
            return ShopInfoConverter.toStatusMessage(AppInfo.getShopInfo(), (int) params.get(0), (Queue[]) params.get(1), (String) params.get(2),
                    (String) params.get(3), (String) params.get(4), (int) params.get(5));
        } else {
            return "";
        }
    }

    /**
     * NFC模式
     */
    @DrivenMethod(uri = TAG + "/isNfcMode")
    public boolean isNfcMode(Context context, List<Object> params) {
        return AppPrefs.isNfcInstallMode();
    }

    /**
     * 获取工作模式
     */
    @DrivenMethod(uri = TAG + "/getWorkmode")
    public int getWorkmode(Context context, List<Object> params) {
        // The work mode is the queue manager's current status value.
        return QueueGlobal.getQueueManager().getStatus();
    }

}
