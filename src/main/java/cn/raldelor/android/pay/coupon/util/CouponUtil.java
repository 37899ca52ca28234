/*
 * Decides from the app's work mode whether coupon screens lock to portrait: true in independent or
 * mixed mode.
 */
package cn.raldelor.android.pay.coupon.util;

import unnamed.AppManager;
import unnamed.WorkMode;

public class CouponUtil
{

    public static boolean shouldForcePortrait()
    {
        int workMode = AppManager.getInstance().getEnvType();
        return WorkMode.isIndependentMode(workMode) || WorkMode.isMixMode(workMode);
    }
}
