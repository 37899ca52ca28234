/*
 * Exposes the coupon module to the driven bus. Each DrivenMethod uri maps to a handler that
 * receives a Context and a parameter list, and getModuleName reports the module as coupon.
 */
package cn.raldelor.android.pay.coupon.util;

import android.content.Context;
import android.content.Intent;

import cn.raldelor.android.pay.coupon.check.CheckCouponActivity;
import cn.raldelor.android.pay.coupon.statistics.StatisticsCouponActivity;

import com.raldelor.android.drivenbus.Driver;
import com.raldelor.android.drivenbus.component.DrivenMethod;

import java.util.List;

public class DriverCoupon extends Driver
{
    public static final String TAG = "coupon";
    
    @DrivenMethod(uri = "coupon/init")
    public void init(Context context, List<Object> params)
    {
        //DO NOT NEED TO DO
    }
    
    @DrivenMethod(uri = "coupon/jump")
    public void jump(Context context, List<Object> params)
    {
        // Both launch handlers ignore params and start their activity from the given context.
        context.startActivity(new Intent(context, CheckCouponActivity.class));
    }
    
    @DrivenMethod(uri = "coupon/coupon_statistic")
    public void openStatistic(Context context, List<Object> params)
    {
        context.startActivity(new Intent(context, StatisticsCouponActivity.class));
    }
    
    @Override
    public String getModuleName()
    {
        return TAG;
    }
}
