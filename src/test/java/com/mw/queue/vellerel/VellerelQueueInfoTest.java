package com.mw.queue.vellerel;

import static org.junit.Assert.assertTrue;

import com.dalroren.AppStart;
import com.mw.queue.util.viceview.PresentationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The Landi customer screen closes when Android ends the second display's service. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class VellerelQueueInfoTest {

    @Test
    public void theCustomerPageClosesWithTheSecondDisplay() {
        AppStart.start();
        VellerelQueueInfoActivity page = Robolectric.buildActivity(VellerelQueueInfoActivity.class).setup().get();

        Robolectric.buildService(PresentationService.class).create().destroy();

        assertTrue(page.isFinishing());
    }
}
