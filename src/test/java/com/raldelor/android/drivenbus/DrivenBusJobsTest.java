package com.raldelor.android.drivenbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.raldelor.android.pay.coupon.check.CheckCouponActivity;
import com.dalroren.AppStart;

import com.dalroren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;

/** DrivenBusManager loads the drivers that R.array.drive_path names and routes a call to its method. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class DrivenBusJobsTest {

    @Test
    public void callReachesDriverMethodWithItsContext() {
        AppStart.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DrivenBusManager.getInstance().call(activity, "coupon/jump", null);

        assertEquals(CheckCouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
