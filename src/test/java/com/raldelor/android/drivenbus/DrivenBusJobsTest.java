package com.raldelor.android.drivenbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import cn.raldelor.android.pay.coupon.check.CheckCouponActivity;

import com.dalroren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DrivenBusManager loads the drivers that R.array.drive_path names and routes a call to its method. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrivenBusJobsTest {

    @Test
    public void callReachesDriverMethodWithItsContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrivenBusManager.getInstance().init(activity.getApplicationContext(), activity.getResources().getStringArray(R.array.drive_path));

        DrivenBusManager.getInstance().call(activity, "coupon/jump", null);

        assertEquals(CheckCouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
