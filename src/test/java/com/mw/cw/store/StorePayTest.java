package com.mw.cw.store;

import static com.dalroren.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.mw.cw.store.standin.MallServer;
import com.mw.cw.store.ui.activity.OpenServiceActivity_;
import com.mw.cw.store.ui.activity.PayActivity;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.activitys.AppMainActivity_;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServiceListFragment;
import unnamed.StoreMainFragment;

/** A service bought from the store entry: its pay screen against the billing stand-in, unpaid until markPaid. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class StorePayTest {

    @Test
    public void thePayScreenShowsTheOrderAndReportsPaidOnlyOnceMarkedPaid() throws Exception {
        MallServer server = new MallServer();
        PayActivity pay = openPayScreen(server);

        TextView status = (TextView) pay.findViewById(R.id.txtV_pay_status);
        waitFor(() -> pay.getString(R.string.store_pay_scan).equals(status.getText().toString()));
        assertNotNull(((ImageView) pay.findViewById(R.id.imgV_pay_qr)).getDrawable());
        assertEquals(2, new org.json.JSONObject(server.requests("mall.qrPay").get(0)).getInt("serviceId"));
        waitFor(() -> server.requests("mall.orderInfo").size() >= 2);
        assertFalse(pay.isFinishing());

        server.markPaid(2);
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(pay.getString(R.string.store_pay_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPollAnsweredWithNoPaymentRecordYetKeepsPolling() throws Exception {
        boolean[] polled = new boolean[1];
        MallServer server = new MallServer() {
            @Override
            protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
                byte[] reply = super.answer(path, form, body);
                if (path.endsWith("mall.orderInfo") && body.contains("\"Q1\"") && !polled[0]) {
                    polled[0] = true; // the first poll: no payment record yet
                    return "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"data\":[]}}".getBytes("GBK");
                }
                return reply;
            }
        };
        PayActivity pay = openPayScreen(server);

        waitFor(() -> polled[0] && server.requests("mall.orderInfo").size() >= 2);
        server.markPaid(2);
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /** Opens the pay screen of service 2 from the store entry, its service page and its pay button. */
    private static PayActivity openPayScreen(MallServer server) throws Exception {
        System.setProperty("store.server.base", server.start());
        server.addService(2, "Print preorder", 1, 1);
        AppStart.start();

        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        main.findViewById(com.dalroren.R.id.left_btn_smartstore).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof StoreMainFragment);
        ServiceListFragment services = serviceTab(main.getCurrentFragment());
        RecyclerView list = (RecyclerView) services.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.open_btn).performClick();
        Intent open = shadowOf(services.getActivity()).getNextStartedActivityForResult().intent;
        OpenServiceActivity_ page = Robolectric.buildActivity(OpenServiceActivity_.class, open).setup().get();
        waitFor(() -> page.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.btn_pay).performClick();
        return Robolectric.buildActivity(PayActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
    }

    private static ServiceListFragment serviceTab(Fragment store) throws Exception {
        ServiceListFragment[] found = new ServiceListFragment[1];
        waitFor(() -> {
            for (Fragment f : store.getChildFragmentManager().getFragments()) {
                if (f instanceof ServiceListFragment && f.getView() != null) {
                    found[0] = (ServiceListFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
