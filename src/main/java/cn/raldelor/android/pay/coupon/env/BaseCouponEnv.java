/*
 * Abstract CouponEnv with defaults: toasts go through ToastUtil, fragments are registered with
 * FragmentRegistry as BaseHostFragment, isEnabled is true, isTestMode is false, time comes from
 * the system clock, and the coupon selection and stats callbacks do nothing. Subclasses still
 * provide getContext, isDebug, isLoggedIn, createIntent and getAppInfo.
 */
package cn.raldelor.android.pay.coupon.env;

import android.support.v4.app.Fragment;

import cn.raldelor.android.pay.coupon.data.entity.model.CouponItem;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;

import unnamed.BaseHostFragment;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;

import unnamed.FragmentRegistry;

/**
 * 提供默认实现的基类
 *
 */
public abstract class BaseCouponEnv implements CouponEnv {
    @Override
    public void showToast(String content) {
        ToastUtil.show(content);
    }

    @Override
    public void showToastRes(int strId) {
        ToastUtil.show(strId);
    }

    @Override
    public void register(Fragment fragment) {
        // This cast throws ClassCastException for any fragment that is not a BaseHostFragment.
        FragmentRegistry.register((BaseHostFragment) fragment);
    }

    @Override
    public void unregister(Fragment fragment) {
        // Applies the same BaseHostFragment cast as register, so the same fragment types are
        // required.
        FragmentRegistry.unregister((BaseHostFragment) fragment);

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void onCouponSelected(CouponItem item) {

    }

    @Override
    public void onStatResult(ArrayList<GetCouponStatModel> data, String hint) {
        //do nothing
    }
}
