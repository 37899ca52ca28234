/*
 * Shows search results for a coupon number. It sets the layout and a back-arrow title bar, then
 * puts a CouponTypeListFragment with an empty type and the number from the intent into
 * R.id.container. start builds that intent from a context and the number.
 */
package cn.raldelor.android.pay.coupon.coupons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.util.CouponUtil;

import com.raldelor.android.mweebase.base.BaseActivity;
import com.raldelor.smartcatering.widget.TitleBar;

import unnamed.FragmentTransactionHelper;

public class CouponSearchResultActivity extends BaseActivity {

    public static final String COUPON_SN = "coupon_sn";

    @Override
    public void clicked(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CouponUtil.shouldForcePortrait()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.coupon_activity_search_result);
        initTitleBar();
        // The empty type leaves the keyword empty, so the query carries only the sn.
        FragmentTransactionHelper.replaceFragmentInActivityContainer(CouponSearchResultActivity.this,
                CouponTypeListFragment.newInstance("", getIntent().getStringExtra(COUPON_SN)),
                CouponTypeListFragment.TAG, R.id.container);
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftImageResource(R.drawable.coupon_icon_back);
        titleBar.setLeftClickListener(v -> finish());
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitle(getString(R.string.search_result), Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public static void start(Context context, String couponSn) {
        Intent intent = new Intent(context, CouponSearchResultActivity.class);
        // If the extra is missing, getStringExtra returns null, and CouponTypeListFragment's
        // getString with a default turns that into an empty sn.
        intent.putExtra(COUPON_SN, couponSn);
        context.startActivity(intent);
    }
}
