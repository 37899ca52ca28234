/*
 * Connects the coupon module's environment callbacks to this app. It supplies the context,
 * session, shop and device details, opens the QR capture screen, and turns selected coupons and
 * stat results into print tasks on the shared print executor. Loading dialogs are kept per
 * fragment in a map, so register and unregister should be paired on the same fragment instance. A
 * repeated register reshows the stored dialog, and unregister dismisses it and drops the entry.
 */
package com.veldatra.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.raldelor.android.pay.coupon.data.entity.ExtraAppInfo;
import cn.raldelor.android.pay.coupon.data.entity.model.CouponItem;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;
import cn.raldelor.android.pay.coupon.env.BaseCouponEnv;

import com.mw.printer.PrintTaskExecutor;
import com.mw.tools.NetworkUtils;
import com.veldatra.login.entity.LoginSession;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CouponPrintTask;
import unnamed.CouponStatPrintTask;
import unnamed.AppPrefs;
import com.mw.tools.LoadingDialog;
import unnamed.QueueGlobal;

public class CouponEnvImpl extends BaseCouponEnv {

    private Context context;

    /**
     * One loading dialog per fragment. The map holds each fragment as a key from its first
     * register until unregister, so an unpaired register keeps both the fragment and its dialog
     * alive.
     */
    private HashMap<Fragment, LoadingDialog> fragmentDialogs;

    public CouponEnvImpl(Context context) {
        this.context = context;
        fragmentDialogs = new HashMap<>();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Intent createIntent(Fragment fragment) {
        Intent intent = new Intent();
        // The target class is resolved against the fragment's own context rather than the stored
        // context.
        intent.setClass(fragment.getContext(), CouponQRCapActivity.class);
        return intent;
    }

    @Override
    public boolean isDebug() {
        return NetworkUtils.isNetworkConnected(context);
    }

    @Override
    public void register(Fragment fragment) {
        if (null != fragment) {
            // Registering the same fragment again reshows its cached dialog instead of stacking a
            // second one.
            LoadingDialog dialog = fragmentDialogs.get(fragment);
            if (dialog != null) {
                dialog.show();
            } else {
                dialog = new LoadingDialog(fragment.getContext());
                dialog.setMessage("正在加载...");
                dialog.show();
                fragmentDialogs.put(fragment, dialog);
            }
        }
    }

    @Override
    public void onCouponSelected(CouponItem item) {
        CouponPrintTask printTask = new CouponPrintTask(item);
        // The print work is handed to the shared executor rather than printed inline here.
        PrintTaskExecutor.getInstance().execute(printTask);
    }

    @Override
    public void onStatResult(ArrayList<GetCouponStatModel> stats, String range) {
        CouponStatPrintTask printTask = new CouponStatPrintTask(stats, range);
        PrintTaskExecutor.getInstance().execute(printTask);
    }

    @Override
    public void unregister(Fragment fragment) {
        if (null != fragment) {
            // Unregistering a fragment that was never registered, or was already unregistered,
            // does nothing.
            LoadingDialog dialog = fragmentDialogs.get(fragment);
            if (dialog != null) {
                dialog.dismiss();
                fragmentDialogs.remove(fragment);
            }
        }
    }

    @Override
    public ExtraAppInfo getAppInfo() {
        ExtraAppInfo extraAppInfo = new ExtraAppInfo();
        extraAppInfo.sessionId = LoginSession.getSessionId();
        // This needs a current shop to be set, because getCurrentShop() is dereferenced without a
        // check.
        extraAppInfo.shopName = QueueGlobal.getCurrentShop().getShopName();
        extraAppInfo.deviceId = AppPrefs.getDeviceId();
        return extraAppInfo;
    }

    @Override
    public boolean isTestMode() {
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }
}
