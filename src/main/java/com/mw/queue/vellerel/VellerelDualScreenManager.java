/*
 * Manages the second screen on one device model through the DualScreen library. init checks
 * Build.MODEL, creates the static dualScreen, reads the current display mode to set
 * dualScreenPresent, and switches off mirroring when a sub screen is found. sendMessage registers
 * broadcastListener, which forwards each incoming Bundle to the listener set through setListener.
 * sendBundle broadcasts data under dualScreenAction, and release unregisters the receiver.
 * dualScreen is assigned only in init, so sendMessage, sendBundle and release depend on init
 * having run on a matching device first.
 */
package com.mw.queue.vellerel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.raldelor.android.queue.log.LogHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.sytadex.dualscreen.DualScreen;
import com.sytadex.dualscreen.AppList;
import com.sytadex.dualscreen.DataReceiver;

public class VellerelDualScreenManager {
    public final static String VELLEREL_BUILD_MODEL = "AECR C7";
    /**
     * Static and written only by init: true when the mode flags report focus, false otherwise and
     * also when the mode lookup throws.
     */
    public static boolean dualScreenPresent = false;    // 副屏是否存在
    // 双屏通信广播的 action 标志
    public static String dualScreenAction = "com.landicrop.dualscreen.ACTION";
    // 发送广播的权限
    public static String sendPermission = "com.landicrop.dualscreen.SEND_BROADCAST_PERMISSION";
    // 接收广播的权限
    public static String receivePermission = "com.landicrop.dualscreen.RECEIVE_BROADCAST_PERMISSION";

    public interface DataListener {
        void onDataReceived(Bundle data);
    }

    private static VellerelDualScreenManager instance;
    private Context context;
    /**
     * Receives every Bundle delivered to broadcastListener; while it is null, incoming data is
     * dropped.
     */
    public DataListener listener;
    /**
     * Static and null until init runs on a device whose model matches VELLEREL_BUILD_MODEL.
     */
    private static DualScreen dualScreen;

    private VellerelDualScreenManager() {}

    /**
     * Lazily creates the single instance and keeps the context from the first call; contexts
     * passed in later calls are ignored.
     */
    public static VellerelDualScreenManager getInstance(Context context) {
        if (null == instance) {
            instance = new VellerelDualScreenManager();
            instance.context = context;
        }
        return instance;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public DualScreen getDualScreen() {
        return dualScreen;
    }

    /**
     * Exact, case-sensitive comparison, so any other model string skips all dual-screen setup in
     * init.
     */
    public boolean isVellerelDevice() {
        return Build.MODEL.equals(VELLEREL_BUILD_MODEL);
    }

    // 初始化双屏
    public void init() {
        if (!isVellerelDevice()) {
            LogHelper.info("非联迪设备，无需初始化！");
            return;
        }

        dualScreen = new DualScreen(context);
        if (null == dualScreen) {
            LogHelper.info("联迪设备初始化失败！");
            return;
        }
        try {
            // If the lookup throws, returns null or returns something other than DisplayModeFlags,
            // the catch below marks the sub screen absent.
            DualScreen.DisplayModeFlags data = (DualScreen.DisplayModeFlags) dualScreen.getConfig("current_mode");
            // A set focus flag is taken to mean the customer screen exists, and only then is
            // mirroring switched off.
            if (data.getFocus()) {
                LogHelper.info("客屏存在");
                dualScreenPresent = true;

                //禁用同步显示模式
                setSyncDisplay(false);
            } else {
                dualScreenPresent = false;
                LogHelper.info("客屏不存在");
            }
        } catch (Exception e) {
            dualScreenPresent = false;
            LogHelper.info("系统不支持双屏接口");
        }
    }

    // 设置副屏是否同步显示 true: 副屏与主屏同时显示，false: 副屏可以与主屏异步显示。
    private void setSyncDisplay(boolean displayFlag) {
        // Guards calls made before init or on other models, when dualScreen is still null.
        if (null == dualScreen) {
            LogHelper.info("联迪设备未初始化！");
            return;
        }

        // The outer try covers reading the current mirror state for the log, so if that read
        // throws, the set call below is skipped.
        try {
            //记录当前主客屏是否同步显示
            LogHelper.info(String.format("联迪双屏当前主客屏是否同步显示：%b， 设置模式为：%b",
                    dualScreen.getSubScreen().getMirrorMainScreenByForce(), displayFlag));

            // The inner try keeps a failed set from being mixed up with a failed read, which the
            // outer handler reports.
            try {
                dualScreen.getSubScreen().setMirrorMainScreenByForce(displayFlag);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    // 发送信息
    public void sendMessage(String message) {
        // Each call registers broadcastListener again and passes the message with an AppList that
        // holds only dualScreenAction.
        AppList appList = new AppList();
        appList.add(dualScreenAction);

        dualScreen.registerReceiver(broadcastListener, appList,
         message, null);
    }

    // 广播接收器
    private DataReceiver broadcastListener = new DataReceiver() {
        // Logs the action but does not check it, so every delivered bundle goes to the listener
        // when one is set.
        @Override
        public void onReceive(Context context, String action, Bundle data) {
            LogHelper.verbose("receive dataBroadcast! action is : "+action);
            if (listener!=null)
                listener.onDataReceived(data);

        }
    };

    // 释放资源
    public void release() {
        // Nulling the receiver after unregistering makes a second release call do nothing.
        if (null != broadcastListener) {
            dualScreen.unregisterReceiver(broadcastListener);
            broadcastListener = null;
        }
    }

    /**
     * Sends the bundle under dualScreenAction with null as the last argument, and like sendMessage
     * needs dualScreen set by init.
     */
    public void sendBundle(@NonNull Bundle bundle) {
        dualScreen.broadcastData(dualScreenAction, bundle,null);
    }


}
