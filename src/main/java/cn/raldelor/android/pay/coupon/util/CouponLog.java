/*
 * Thin wrappers that send info, error and throwable logs to the shared Logger under one fixed
 * coupon tag, passing the message and format arguments through unchanged.
 */
package cn.raldelor.android.pay.coupon.util;

import cn.raldelor.android.log.Logger;

public class CouponLog
{
    private final static String TAG = "coupon";
    
    public static void logInfo(String message, Object... args)
    {
        Logger.tag(TAG).info(message, args);
    }
    
    public static void logError(String message, Object... args)
    {
        Logger.tag(TAG).error(message, args);
    }
    
    public static void logError(Throwable throwable, String message, Object... args)
    {
        Logger.tag(TAG).logThrowable(throwable, message, args);
    }

}
