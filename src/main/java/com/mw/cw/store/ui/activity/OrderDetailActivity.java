/*
 * Shows the details of one order looked up by the OrderId extra. The presenter is built in
 * onCreate; once views exist, loadOrder starts it and requests the detail. The presenter answers
 * through the OrderDetailView callbacks, which switch between the loading view, the no-data text
 * and the scrolling content. A successful answer binds only the first order in the returned list.
 */
package com.mw.cw.store.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.cw.store.entity.StoreOrder;
import com.mw.cw.store.entity.StoreOrderListInfo;
import com.mw.tools.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.FeeFormatter;
import unnamed.OrderDetailView;
import unnamed.OrderHistoryPresenter;

@EActivity(resName = "order_detail")
public class OrderDetailActivity extends FragmentActivity implements OrderDetailView {

    public static final String ORDER_ID = "OrderId";

    /**
     * Sent to the presenter as a decimal string; it stays 0 when the extra is absent.
     */
    @Extra(ORDER_ID)
    int orderId;

    @ViewById
    TextView serviceNameView;
    @ViewById
    TextView typeView;
    @ViewById
    TextView typeLabelView;
    @ViewById
    TextView payStatusView;
    @ViewById
    TextView payPriceView;
    @ViewById
    TextView orderIdView;
    @ViewById
    TextView payTypeView;
    @ViewById
    TextView payTimeView;
    @ViewById
    TextView mobileLabel;

    @ViewById
    TextView buyerNameView;
    @ViewById
    TextView buyerPhoneView;
    @ViewById
    TextView buyerAddressView;
    @ViewById
    LinearLayout addressBlock;
    @ViewById
    LinearLayout nameBlock;
    @ViewById
    LinearLayout phoneBlock;
    @ViewById
    ScrollView contentScroll;

    @ViewById(resName = "title")
    TitleView titleView;
    @ViewById(resName = "loading_view")
    LoadingView loadingView;
    @ViewById(resName = "nodata")
    TextView noDataView;

    private OrderHistoryPresenter orderLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that loadOrder, which runs once views exist, finds it set.
        if (orderLoader == null) {
            orderLoader = new OrderHistoryPresenter(this);
        }
    }

    @AfterViews
    void setupTitle() {
        titleView.setTitle("订单详情");
    }

    @AfterViews
    void loadOrder() {
        // The presenter is started before the detail request is made.
        orderLoader.start();
        orderLoader.loadOrderDetail(String.valueOf(orderId));
    }

    private void bindOrder(StoreOrder order) {
        if (order == null) {
            return;
        }
        serviceNameView.setText(order.serviceName);
        typeView.setText(FeeFormatter.formatOrderType(order.type));
        payStatusView.setText(FeeFormatter.formatOrderTime(order));
        // payPrice is divided by 100 as a float before formatting, e.g. 1999 becomes 19.99; the
        // formatted text is parsed as HTML, so the string resource may carry markup.
        String content = String.format(getString(R.string.store_order_pay_price), order.payPrice / 100f);
        payPriceView.setText(toHtmlText(content));

        // Appending an empty string turns the numeric id into text.
        orderIdView.setText(order.id + "");
        payTypeView.setText(FeeFormatter.formatPayType(order.payType));
        payTimeView.setText(order.payTime);
        String timePrefix = resolveTimeLabel(order);
        typeLabelView.setText(timePrefix);

        // The order's own mobile is the fallback; when addressInfo exists its mobile replaces it
        // even if empty, which then hides the phone row.
        String phone = order.mobile;
        if (order.addressInfo != null) {
            String name = order.addressInfo.getName();
            phone = order.addressInfo.getMobile();
            String address = order.addressInfo.getAddress();

            buyerNameView.setText(name);
            buyerAddressView.setText(address);
        } else {
            nameBlock.setVisibility(View.GONE);
            addressBlock.setVisibility(View.GONE);
        }
        // An empty or null phone hides both the label and the phone row.
        if (TextUtils.isEmpty(phone)) {
            mobileLabel.setVisibility(View.GONE);
            phoneBlock.setVisibility(View.GONE);
        } else {
            buyerPhoneView.setText(phone);
            buyerPhoneView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Type 1 with feeType 2 and every other type give the goods-count label; type 1 with any other
     * feeType gives the open-time label.
     */
    private String resolveTimeLabel(StoreOrder order) {
        String timePrefix = "";
        if (order.type == 1) {
            if (order.feeType == 2) {
                timePrefix = getString(R.string.good_count);
            } else {
                timePrefix = getString(R.string.title_open_time);
            }
        } else {
            timePrefix = getString(R.string.good_count);
        }
        return timePrefix;
    }

    private SpannableStringBuilder toHtmlText(String source) {
        Spanned spanned = Html.fromHtml(source);
        return new SpannableStringBuilder(spanned);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter reference once the screen is destroyed.
        if (orderLoader != null) {
            orderLoader = null;
        }
    }

    @Override
    public void onPresenterStart() {
        // Loading state: the loading view shows while the no-data text and the content are hidden.
        loadingView.setLoading();
        loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        loadingView.setNoData();
        noDataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
    }

    @Override
    public void showHistory(StoreOrderListInfo result) {
        loadingView.setLoadSuccess();
        loadingView.setVisibility(View.GONE);
        // result must be non-null; a null or empty data list shows the no-data text instead of
        // content.
        if (result.data != null && result.data.size() > 0) {
            noDataView.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
            StoreOrder storeOrder = result.data.get(0);
            bindOrder(storeOrder);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String errorMessage) {
        // The message is not displayed; only the loading view's error state shows and the content
        // is hidden.
        loadingView.setLoadError();
        loadingView.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.GONE);
    }

    @Override
    public void onPresenterStop() {
    }

    @Override
    public void showNoNetwork() {
        // A missing network is shown the same way as a general error.
        showError(null);
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showErrorToast(String errorMsg) {
        // The toast is skipped for null or empty messages, but the error state is shown either
        // way.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
        loadingView.setLoadError();
        loadingView.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.GONE);
    }
}
