package cn.raldelor.android.pay.coupon.check;

import android.os.Bundle;
import android.view.View;

import com.raldelor.android.mweebase.base.BaseActivity;

public class CheckCouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CheckCouponFragment fragment = CheckCouponFragment.newInstance();
            // commitAllowingStateLoss avoids an exception when state is already saved. A new
            // fragment is added only on first creation; on recreation the restored one is kept.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, CheckCouponFragment.TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void clicked(View v) {

    }
}
