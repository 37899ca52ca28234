package com.veldatra.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dalroren.R;
import com.veldatra.app.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.QueueFragment;

/** The main screen as the login opens it: the queue pane first, then the menu switches panes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppMainActivityTest {

    @Test
    public void opensOnTheQueuePaneAndTheMenuSwitchesPanes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a tablet's storage, before the application starts
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment2() instanceof QueueFragment);

        main.findViewById(R.id.left_btn_smartset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment2() instanceof SettingFragment);
    }
}
