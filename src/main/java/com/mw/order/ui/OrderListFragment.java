package com.mw.order.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mw.order.entity.PayOrder;
import com.mw.queue.R;
import com.mw.router.ServiceLocator;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.OrderListPresenter;
import unnamed.PayOrderAdapter;
import unnamed.RefundPresenter;

/**
 * 订单管理: 支付订单列表, 点开看详情与退款
 */
public class OrderListFragment extends Fragment implements OrderListView, PayOrderAdapter.OrderActionListener {

    public interface OrderActionListener {
        /** 去收银 */
        void onPayStarted(String orderNo, int shopId, double fMoney);

        void onRefreshRequested();

        /** 取到了要打印的订单 */
        void onOrderChanged(PayOrder payOrder);
    }

    private OrderActionListener actionListener;
    private OrderListPresenter presenter;
    private PayOrderAdapter adapter;
    private final List<PayOrder> orders = new ArrayList<>();
    private String token;
    private int nextPage = 1;

    public static OrderListFragment newInstance(boolean orderEnabled, boolean payEnabled, boolean booking) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putBoolean("orderEnabled", orderEnabled);
        args.putBoolean("payEnabled", payEnabled);
        args.putBoolean("booking", booking);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOrderActionListener(OrderActionListener listener) {
        this.actionListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smart_order_list, container, false);
        token = ServiceLocator.getSession(getActivity());
        presenter = new OrderListPresenter(this);
        adapter = new PayOrderAdapter(getActivity(), orders, this);
        ListView listView = (ListView) view.findViewById(R.id.lv_pay_order);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                new OrderDetailsDialog().load(String.valueOf(orders.get(position).id));
            }
        });
        loadOrders(1);
        return view;
    }

    private void loadOrders(int page) {
        presenter.loadOrders(token, 0, "", page);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void refreshOrder() {
    }

    @Override
    public void showOrders(List<PayOrder> list, int page) {
        if (nextPage <= 1 || page <= 1) {
            orders.clear();
        }
        orders.addAll(list);
        nextPage = page;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showOrder(PayOrder order) {
        if (actionListener != null) {
            actionListener.onOrderChanged(order);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onPayClick(String serial, int id, double money) {
        if (actionListener != null) {
            actionListener.onPayStarted(serial, id, money);
        }
    }

    @Override
    public void onPrintClick(String serial, String seletor) {
        presenter.loadOrderDetail(token, serial);
    }

    /**
     * 订单详情, 可退款
     */
    class OrderDetailsDialog implements OrderDetailsView {
        private final RefundPresenter refundPresenter = new RefundPresenter(this);
        private String orderId;

        void load(String orderId) {
            this.orderId = orderId;
            refundPresenter.loadOrderDetail(token, orderId);
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showOrder(final PayOrder order) {
            if (!isAdded()) {
                return;
            }
            StringBuilder text = new StringBuilder();
            text.append("订单号 : ").append(order.id).append('\n')
                    .append(order.orderState).append('\n')
                    .append("下单时间 : ").append(order.createDate).append('\n')
                    .append("订单金额 : ").append(order.Totalall).append('\n')
                    .append("实际收银 : ").append(order.leftTotal).append('\n');
            for (int i = 0; i < order.goods.size(); i++) {
                text.append(order.goods.get(i).name).append(" x").append(order.goods.get(i).left)
                        .append("  ").append(order.goods.get(i).price).append('\n');
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.order_detail).setMessage(text)
                    .setNegativeButton(R.string.cancel, null);
            // 已支付的订单可退款
            if (order.state > 1 && order.state < 5) {
                builder.setPositiveButton(R.string.order_refund, (dialog, which) ->
                        refundPresenter.refundOrder(token, orderId, String.valueOf(order.leftTotal),
                                ServiceLocator.getShopId(getActivity()), "", "", ""));
            }
            builder.show();
        }

        @Override
        public void onRefundResult(int errno, String errmsg) {
            ToastUtil.show(errno == 0 ? getString(R.string.order_refund_done) : errmsg);
        }

        @Override
        public void refreshOrder() {
            loadOrders(1);
        }

        @Override
        public void onPayStateResult(int state, int errno) {
        }
    }
}
