package cn.raldelor.android.pay.coupon.env;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.raldelor.android.pay.coupon.data.entity.ExtraAppInfo;
import cn.raldelor.android.pay.coupon.data.entity.model.CouponItem;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponStatModel;

import java.util.ArrayList;

/**
 * Host-side hooks the coupon module relies on. BaseCouponEnv supplies defaults for everything
 * except the context, debug, login and app-info queries.
 */
public interface CouponEnv {
    /**
     * 全局环境
     */
    Context getContext();

    /**
     * toast 展示
     *
     * @param content 内容
     */
    void showToast(String content);

    /**
     * toast 展示
     *
     * @param strId 内容
     */
    void showToastRes(int strId);

    /**
     * 是否debug模式
     *
     * @return 是否debug
     */
    boolean isDebug();

    /**
     * Fragments passed here and to unregister must be BaseHostFragment instances when BaseCouponEnv is
     * used, because it casts them.
     */
    void register(Fragment fragment);

    void unregister(Fragment fragment);

    boolean isEnabled();

    boolean isLoggedIn();

    /**
     * @return 是否test
     */
    boolean isTestMode();


    /**
     * This is a separate hook from System time, so hosts can supply their own clock.
     */
    long currentTimeMillis();

    /**
     * 关联Intent
     *
     * @param fragment fragment
     */
    Intent createIntent(Fragment fragment);

    /**
     * 获取APP信息
     */
    ExtraAppInfo getAppInfo();

    /**
     * 点击了券
     */
    void onCouponSelected(CouponItem item);

    /**
     * 统计数据结果
     */
    void onStatResult(ArrayList<GetCouponStatModel> data, String hint);
}
