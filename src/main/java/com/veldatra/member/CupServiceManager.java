/*
 * Binds the app to an Android service located by the aym interface name and keeps the returned
 * proxy in cupService for other code to call. getInstance hands out one shared manager.
 * bindCupService and unbindCupService both read the MemberState singleton first and do nothing
 * unless its level equals MemberState.mode and verbose is on. The ServiceConnection callbacks set
 * cupService on connect and clear it on disconnect. toExplicit turns the action-only intent into a
 * component intent when exactly one installed service matches it.
 */
package com.veldatra.member;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import java.util.List;

import cn.raldelor.android.queue.log.LogHelper;
import unnamed.aym;

/**
 * 服务绑定管理类
 * @see unnamed.aym
 */
public class CupServiceManager {

    private static final String TAG = " MemberApplication";

    /**
     * Public field used by both bind and unbind, because Android's unbindService must receive the
     * same connection object that bindService was given.
     */
    public ServiceConnection cupConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName comp, IBinder svr) {
            LogHelper.info(TAG + " mCupConnection.onServiceConnected conect success!");
            // aym's generated Stub wraps the raw binder, so callers can use cupService as a typed
            // interface.
            cupService = aym.Stub.asInterface(svr);
        }

        @Override
        public void onServiceDisconnected(ComponentName comp) {
            LogHelper.info(TAG + " mCupConnection.onServiceDisconDalroRenApp.getInstance().screenWidthnected disconect!");
            // Reset to null so callers can see the service went away; unbindCupService also reads
            // this field.
            cupService = null;
        }
    };

    private static CupServiceManager instance = null;
    public aym cupService;

    private CupServiceManager() {
    }

    /**
     * Lazy creation; the first call builds the instance and later calls return that same object.
     */
    public static CupServiceManager getInstance() {
        if (instance == null) {
            instance = new CupServiceManager();
        }
        return instance;
    }

    public void bindCupService(Context context) {
        boolean bindSucc = false;
        try {
            int level = MemberState.getInstance().getLevel();
            boolean ver = MemberState.getInstance().isVerbose();
            // Example: with mode 1, a level of 2 or verbose false returns before any binding;
            // level 1 with verbose true goes on to bind.
            if (level != MemberState.mode || !ver) return;
            // The intent carries only an action at first; toExplicit may add a component before it
            // is bound.
            Intent svr = new Intent();
            // the service is found by the interface's class name as intent action
            svr.setAction(aym.class.getName());
            // BIND_AUTO_CREATE starts the service if needed. The boolean only reports whether the
            // bind was accepted, because the proxy arrives later in onServiceConnected.
            bindSucc = context.bindService(toExplicit(context, svr), cupConnection, Context.BIND_AUTO_CREATE);
            LogHelper.info(TAG + " bind service result " + (bindSucc ? "success!" : "failed!"));
        } catch (Exception e1) {
            // Any exception is logged and swallowed, including a SecurityException that
            // bindService can throw, so the caller gets no error.
            LogHelper.logException(e1, TAG);
        }
    }

    public void unbindCupService(Context context) {
        LogHelper.info(String.format("exitApp "));
        int level = MemberState.getInstance().getLevel();
        boolean ver = MemberState.getInstance().isVerbose();
        // Same gate as bindCupService, checked again with the state as it is now.
        if (level != MemberState.mode || !ver) return;
        // Unbinds only while a proxy is held; if the connection never completed, cupService is
        // null and no unbind happens.
        if (cupService != null) {
            context.unbindService(cupConnection);
        }
    }

    private static Intent toExplicit(Context context, Intent implicit) {
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(implicit, 0);
        // Returns the intent unchanged when no service or more than one service matches; for
        // example, two matches leave the action-only intent.
        if (found == null || found.size() != 1) return implicit;
        ServiceInfo si = found.get(0).serviceInfo;
        // The copy keeps the action and gains the package and class name of the single match.
        Intent explicit = new Intent(implicit);
        explicit.setComponent(new ComponentName(si.packageName, si.name));
        return explicit;
    }
}
