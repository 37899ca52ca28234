/*
 * Hosts the coupon statistics screen. onCreate may lock the orientation to portrait, then places a
 * new StatisticsCouponFragment in the activity under that fragment's TAG.
 */
package cn.raldelor.android.pay.coupon.statistics;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.raldelor.android.mweebase.base.BaseActivity;

import unnamed.FragmentTransactionHelper;

import cn.raldelor.android.pay.coupon.util.CouponUtil;

public class StatisticsCouponActivity extends BaseActivity
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // CouponUtil decides this from the app's work mode; in other modes no orientation is
        // requested here.
        if (CouponUtil.shouldForcePortrait())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FragmentTransactionHelper.replaceFragmentInActivity(this, StatisticsCouponFragment.newInstance(), StatisticsCouponFragment.TAG);
    }
    
    @Override
    public void clicked(View v)
    {
    
    }
}
