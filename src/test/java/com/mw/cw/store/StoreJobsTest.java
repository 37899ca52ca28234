package com.mw.cw.store;

import static com.dalroren.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroren.AppStart;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.cw.store.model.response.ServiceInfoResponce;
import com.mw.cw.store.standin.MallServer;
import com.mw.cw.store.ui.activity.GoodDetailActivity_;
import com.mw.cw.store.ui.activity.InvoiceDetailActivity_;
import com.mw.cw.store.ui.activity.InvoiceListActivity_;
import com.mw.cw.store.ui.activity.InvoiceRequestActivity_;
import com.mw.cw.store.ui.activity.OpenHistoryActivity_;
import com.mw.cw.store.ui.activity.OpenServiceActivity_;
import com.mw.cw.store.ui.activity.OrderAddressActivity_;
import com.mw.cw.store.ui.activity.OrderConfirmActivity;
import com.mw.cw.store.ui.activity.OrderConfirmActivity_;
import com.mw.cw.store.ui.activity.PayActivity;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.activitys.AppMainActivity_;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AddedServiceEntity;
import unnamed.GoodsFragment;
import unnamed.InvoiceOrderPresenter;
import unnamed.PermissionChecker;
import unnamed.ServiceListAdapter;
import unnamed.ServiceListFragment;
import unnamed.ServiceOpenChecker;
import unnamed.StatusCallback;
import unnamed.StoreMainFragment;

/** Store jobs from the store entry against the store's billing stand-in, which answers unpaid until markPaid. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class StoreJobsTest {
    private static MallServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MallServer();
            System.setProperty("store.server.base", server.start());
            server.addService(1, "Wait discount", 1, 1);
            server.addService(2, "Print preorder", 1, 1);
            server.addService(3, "Table QR", 1, 0);
            server.addGood(7, "Receipt paper", 1200);
        }
        AppStart.start();
    }

    @Test
    public void unpaidServiceStaysClosedUntilMarkedPaid() throws Exception {
        sync();
        assertFalse(PermissionChecker.check(1));
        assertFalse(AddedServiceEntity.isServiceValid(1));

        server.markPaid(3);
        sync();
        assertTrue(PermissionChecker.checkPermission(3));
        assertFalse(PermissionChecker.isServiceOpened(1));

        PermissionChecker.reset();
        assertFalse(PermissionChecker.check(3));
    }

    @Test
    public void theStoreListsTheServicesWithTheirStatusAndPrice() throws Exception {
        server.markPaid(3);
        RecyclerView list = serviceList((ServiceListFragment) tab(openStore(), ServiceListFragment.class));

        View unpaid = row(list, 0);
        assertEquals("Wait discount", ((TextView) unpaid.findViewById(R.id.add_value_name)).getText().toString());
        assertEquals("¥99 / 1个月", ((TextView) unpaid.findViewById(R.id.tvUnitPrice)).getText().toString());
        assertEquals("Open", ((TextView) unpaid.findViewById(R.id.open_btn)).getText().toString());
        assertEquals(View.GONE, unpaid.findViewById(R.id.open_time).getVisibility());
        View paid = row(list, 2);
        assertEquals("Table QR", ((TextView) paid.findViewById(R.id.add_value_name)).getText().toString());
        assertEquals("Renew", ((TextView) paid.findViewById(R.id.open_btn)).getText().toString());
        assertTrue(((TextView) paid.findViewById(R.id.open_time)).getText().toString().startsWith("有效期至"));
    }

    @Test
    public void aServiceOnTrialOffersItsTryButtonWhichOpensTheTrialPage() throws Exception {
        ServiceListFragment services = (ServiceListFragment) tab(openStore(), ServiceListFragment.class);
        RecyclerView list = serviceList(services);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.try_btn).getVisibility()); // Table QR: no trial

        View row = row(list, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.try_btn).getVisibility());
        row.findViewById(R.id.try_btn).performClick();
        Intent page = shadowOf(services.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(OpenServiceActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("serviceId", 0));
        assertTrue(page.getBooleanExtra("tryMode", false));
    }

    @Test
    public void aReloadThatLeavesNoAvailableServiceEmptiesTheList() throws Exception {
        ServiceListFragment services = (ServiceListFragment) tab(openStore(), ServiceListFragment.class);
        RecyclerView list = serviceList(services);
        AddedService unknown = new AddedService();
        unknown.serviceId = 99; // not among the store's services, so filtered out
        ServiceInfoResponce reload = new ServiceInfoResponce();
        reload.services = new AddedService[] {unknown};
        services.onServiceInfoLoaded(reload);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aTrialReachesTheServerAndItsRefusalShows() throws Exception {
        OpenServiceActivity_ page = servicePage(1, "Wait discount", true);
        assertEquals("点击试用", ((TextView) page.findViewById(R.id.btn_pay)).getText().toString());

        page.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "No trial for this shop".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("mall.tryService").size());
        assertFalse(page.isFinishing());
        sync();
        assertFalse(PermissionChecker.isServiceOpened(1));
    }

    @Test
    public void theServicePageShowsAndBillsTheServiceOpened() throws Exception {
        OpenServiceActivity_ page = servicePage(2, "Print preorder", false);
        assertEquals("Print preorder", ((TextView) page.findViewById(R.id.txtV_serviceName)).getText().toString());

        page.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(20, pay.getIntExtra("feeId", 0));
        assertEquals("Print preorder", pay.getStringExtra("serviceName"));
        sync();
        assertFalse(PermissionChecker.isServiceOpened(2));
        assertFalse(ServiceOpenChecker.checkWdService(page, false, page.getSupportFragmentManager()));
    }

    @Test
    public void theGoodsTabListsTheGoodsAndOpensTheirPage() throws Exception {
        Fragment store = openStore();
        endTheGuide(serviceList((ServiceListFragment) tab(store, ServiceListFragment.class)));
        GoodsFragment goods = (GoodsFragment) tab(store, GoodsFragment.class);
        RecyclerView list = (RecyclerView) goods.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Receipt paper", ((TextView) row.findViewById(R.id.add_value_name)).getText().toString());

        row.findViewById(R.id.open_btn).performClick();
        Intent intent = shadowOf(goods.getActivity()).getNextStartedActivityForResult().intent;
        GoodDetailActivity_ page = Robolectric.buildActivity(GoodDetailActivity_.class, intent).setup().get();
        waitFor(() -> page.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals("Receipt paper", ((TextView) page.findViewById(R.id.txtV_good_name)).getText().toString());
        assertEquals("12", ((TextView) page.findViewById(R.id.txtV_good_price_current_value)).getText().toString());
    }

    @Test
    public void aNewShopsTypedAddressComesBackToTheOrderAndIsKeptWithThePayment() throws Exception {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity_.class)
                .putExtra("order_goods_id", 7).putExtra("order_goods_name", "Receipt paper")
                .putExtra("order_goods_unit_price", 1200).putExtra("order_goods_count", 1);
        OrderConfirmActivity_ confirm = Robolectric.buildActivity(OrderConfirmActivity_.class, order).setup().get();
        waitFor(() -> !server.requests("mall.address").isEmpty());
        assertEquals("", ((TextView) confirm.findViewById(R.id.tvBuyerAddress)).getText().toString());

        confirm.findViewById(R.id.rlEditAddress).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(OrderConfirmActivity.REQUESTCODE_EDIT_ADDRESSINFO, edit.requestCode);
        OrderAddressActivity_ address = Robolectric.buildActivity(OrderAddressActivity_.class, edit.intent).setup().get();
        ((EditText) address.findViewById(R.id.edt_order_address_name)).setText("Li Lei");
        ((EditText) address.findViewById(R.id.edt_order_address_mobile)).setText("13800000000");
        ((EditText) address.findViewById(R.id.edt_order_address_address)).setText("8 Harbour Road");
        address.findViewById(R.id.btn_order_address_save).performClick();
        shadowOf(confirm).receiveResult(edit.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("8 Harbour Road", ((TextView) confirm.findViewById(R.id.tvBuyerAddress)).getText().toString());

        confirm.findViewById(R.id.btnSubmitOrder).performClick();
        Robolectric.buildActivity(PayActivity.class, shadowOf(confirm).getNextStartedActivityForResult().intent).setup();
        waitFor(() -> !server.requests("mall.qrPay").isEmpty());
        OrderConfirmActivity_ again = Robolectric.buildActivity(OrderConfirmActivity_.class, order).setup().get();
        TextView saved = (TextView) again.findViewById(R.id.tvBuyerAddress);
        waitFor(() -> "8 Harbour Road".equals(saved.getText().toString()));
        assertEquals("Li Lei", ((TextView) again.findViewById(R.id.tvBuyerName)).getText().toString());
    }

    @Test
    public void aRequestedInvoiceShowsInTheInvoiceListAndItsDetail() throws Exception {
        final String[] result = new String[1];
        InvoiceOrderPresenter presenter = new InvoiceOrderPresenter(new StatusCallback() {
            public void onSuccess(Object object) { result[0] = "ok: " + object; }
            public void onFailure(String error) { result[0] = "failed: " + error; }
            public void onComplete(Object object) { }
            public void onMessage(String message) { }
            public void onData(Object data) { }
            public void onWarning(String message) { }
            public void onCancel() { }
            public void onFinish() { }
        });
        InvoiceEntity.InvoiceDetail detail = new InvoiceEntity().new InvoiceDetail();
        detail.money = 19900;
        detail.mappingid = "1001,1002";
        detail.headline = "Harbour Noodles Ltd";
        detail.receiver = "Li Lei";
        presenter.submitInvoice(detail);
        waitFor(() -> result[0] != null);
        assertEquals("ok: Invoice request received", result[0]);
        assertTrue(new JSONObject(server.requests("mall.receiptApply").get(0)).has("sign"));

        InvoiceListActivity_ invoices = Robolectric.buildActivity(InvoiceListActivity_.class).setup().get();
        ListView list = ((PullToRefreshListView) invoices.findViewById(R.id.invoicelist_lv)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // the header row and the invoice
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("199", ((TextView) row.findViewById(R.id.invoice_money)).getText().toString());
        assertEquals("待审核", ((TextView) row.findViewById(R.id.invoice_status_tv)).getText().toString());

        row.findViewById(R.id.item_invoicelist_relative).performClick();
        Intent intent = shadowOf(invoices).getNextStartedActivity();
        InvoiceDetailActivity_ page = Robolectric.buildActivity(InvoiceDetailActivity_.class, intent).setup().get();
        TextView headline = (TextView) page.findViewById(R.id.invoice_tittle_tv);
        waitFor(() -> "Harbour Noodles Ltd".equals(headline.getText().toString()));
        assertEquals("Li Lei", ((TextView) page.findViewById(R.id.invoice_name_tv)).getText().toString());
    }

    @Test
    public void theInvoiceRequestFromThePurchaseHistoryListsThePaidOrders() throws Exception {
        server.markPaid(1);
        server.markPaid(2);
        Activity main = openStore().getActivity();
        ((ViewGroup) main.findViewById(com.dalroren.R.id.menu_footer)).getChildAt(0).performClick(); // purchase history
        OpenHistoryActivity_ history = Robolectric.buildActivity(OpenHistoryActivity_.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        history.findViewById(R.id.title_right_tv).performClick(); // 申请发票
        InvoiceRequestActivity_ request = Robolectric.buildActivity(InvoiceRequestActivity_.class,
                shadowOf(history).getNextStartedActivity()).setup().get();

        ListView list = ((PullToRefreshListView) request.findViewById(R.id.invoice_lv)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 3); // the header row and the two orders
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Wait discount", ((TextView) first.findViewById(R.id.invoice_kind_tv)).getText().toString());
        assertEquals("支付99元", ((TextView) first.findViewById(R.id.invoice_money_tv)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_invoice_itemsplit).getVisibility());
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("Print preorder", ((TextView) second.findViewById(R.id.invoice_kind_tv)).getText().toString());
    }

    private static RecyclerView serviceList(ServiceListFragment services) throws Exception {
        RecyclerView list = (RecyclerView) services.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    /** The store as its menu entry opens it on the main screen. */
    private static Fragment openStore() throws Exception {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity_.class).setup().get();
        // the store entry (com.dalroren.R.id.left_btn_smartstore) shows once the login's store sync allows it
        main.findViewById(com.dalroren.R.id.left_btn_smartstore).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof StoreMainFragment);
        return main.getCurrentFragment();
    }

    private static Fragment tab(Fragment store, Class<? extends Fragment> tab) throws Exception {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : store.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A new shop's first list shows the guide over its first service; a tap on it ends the guide. */
    private static void endTheGuide(RecyclerView services) throws Exception {
        ViewGroup decor = (ViewGroup) ((Activity) services.getContext()).getWindow().getDecorView();
        waitFor(() -> decor.getChildAt(decor.getChildCount() - 1).getClass().getName().endsWith("MaskView"));
        Rect hole = ((ServiceListAdapter) services.getAdapter()).getGuideRect();
        View mask = decor.getChildAt(decor.getChildCount() - 1);
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hole.centerX(), hole.centerY(), 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, hole.centerX(), hole.centerY(), 0));
        assertEquals(-1, decor.indexOfChild(mask));
    }

    private static OpenServiceActivity_ servicePage(int serviceId, String name, boolean tryMode) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OpenServiceActivity_.class)
                .putExtra("serviceId", serviceId).putExtra("serviceName", name).putExtra("tryMode", tryMode)
                .putExtra("renewMode", false);
        OpenServiceActivity_ page = Robolectric.buildActivity(OpenServiceActivity_.class, open).setup().get();
        waitFor(() -> page.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return page;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void sync() throws Exception {
        final boolean[] done = new boolean[1];
        StoreServiceManager.syncServiceCoreInfo("", new StoreServiceManager.AuthCallback() {
            @Override
            public void onAuthResult(boolean hasTry) {
            }

            @Override
            public void onAuthFinished(boolean success) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
