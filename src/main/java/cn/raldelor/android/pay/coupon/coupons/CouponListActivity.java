/*
 * Entry screen for coupon history: it may lock portrait orientation, then places a fresh
 * CouponHistoryFragment through FragmentTransactionHelper under that fragment's tag, without
 * setting a layout of its own.
 */
package cn.raldelor.android.pay.coupon.coupons;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import cn.raldelor.android.pay.coupon.util.CouponUtil;

import com.raldelor.android.mweebase.base.BaseActivity;

import unnamed.FragmentTransactionHelper;

/**
 * 券列表
 */

public class CouponListActivity extends BaseActivity {

    public static final String TAG = "CouponListActivity";

    @Override
    public void clicked(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is requested before the fragment is added.
        if (CouponUtil.shouldForcePortrait()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FragmentTransactionHelper.replaceFragmentInActivity(CouponListActivity.this, CouponHistoryFragment.newInstance(), CouponHistoryFragment.TAG);
    }
}
