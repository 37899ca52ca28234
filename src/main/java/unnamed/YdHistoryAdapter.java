/*
 * RecyclerView adapter for the reservation history list, mixing date heading rows, order rows and
 * an optional trailing footer. setData replaces the order list and the footer flag and refreshes
 * everything. getItemCount and getItemViewType derive the row kinds from that list, and
 * onBindViewHolder fills each row according to its kind. Order rows carry their EdOrder as a view
 * tag, which the adapter's own onClick reads to open the order detail screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.ui.activitys.YiDingOrderDetailActivity_;
import com.mw.queue.util.DateFormats;
import cn.raldelor.android.queue.log.LogHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class YdHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View types. An entry whose bizOrderId is empty is treated as a heading, not an order.
     */
    public final static int TITLE_TYPE = 1;
    public final static int ORDER_TYPE = 2;
    public final static int FOOTER_TYPE = 3;
    private List<EdOrder> orders;
    private Context context;
    /**
     * When true, one extra row past the end of orders is shown as a footer.
     */
    private boolean showFooter;

    public YdHistoryAdapter(Context context) {
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ORDER_TYPE) {
            View orderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yd_history_item, parent, false);
            // The root view is also given this listener, but it has no tag, so onClick returns at
            // once; taps are handled by the tagged order_rl layout.
            orderView.setOnClickListener(this);
            return new OrderViewHolder(orderView);
        } else if (viewType == TITLE_TYPE) {
            View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yd_history_title, parent, false);
            return new TitleViewHolder(titleView);
        } else {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yd_history_footer, parent, false);
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        if (count > 0) {
            // Checked first because the footer position equals orders.size(), which has no entry.
            // With 5 orders and a footer, count is 6 and position 5 is the footer.
            if (isFooter(position))
                return FOOTER_TYPE;
            if (TextUtils.isEmpty(orders.get(position).bizOrderId))
                return TITLE_TYPE;
            else
                return ORDER_TYPE;
        } else
            return super.getItemViewType(position);
    }

    /**
     * True only for the last position, and only when the footer is enabled.
     */
    public boolean isFooter(int position) {
        return showFooter && position == getItemCount() - 1;
    }


    /**
     * Keeps the caller's list reference, so later changes to that list show only after another
     * notify.
     */
    public void setData(boolean showFooter, List<EdOrder> orders) {
        this.orders = orders;
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EdOrder order;
        int count = getItemCount();
        if (count <= 0) {
            LogHelper.info("YdHistoryAdapter onBindViewHolder dataList is empty");
            return;
        }
        // Footer rows get nothing bound here; their layout's own content is shown as it is.
        int type = getItemViewType(position);
        if (type == TITLE_TYPE) {
            TitleViewHolder titleView = (TitleViewHolder) holder;
            // arrivalDateInfo is parsed with dateTimeFormat and shown in dateHourMinuteFormat.
            // When it is empty or fails to parse, the title text is left unchanged, which on a
            // recycled holder means the previous heading stays visible.
            try {
                if (!TextUtils.isEmpty(orders.get(position).extension.arrivalDateInfo)) {
                    Date date = DateFormats.dateTimeFormat.get().parse(orders.get(position).extension.arrivalDateInfo);
                    String dateStr = DateFormats.dateHourMinuteFormat.get().format(date);
                    titleView.titleText.setText(dateStr);
                } else {
                    LogHelper.info("arrivalDateInfo is null");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (type == ORDER_TYPE) {
            order = orders.get(position);
            OrderViewHolder orderView = (OrderViewHolder) holder;

            bindCommonData(order, orderView);
            bindStatus(order, orderView);
            bindClickListener(order, orderView);
        }
    }


    private void bindClickListener(EdOrder order, OrderViewHolder orderView) {
        orderView.orderLayout.setOnClickListener(this);
        orderView.orderLayout.setTag(order);
    }

    // Maps the order status (and the current time for status 1) to the display state
    private void bindStatus(EdOrder order, OrderViewHolder orderView) {
        // Times are compared as strings, so the ordering is chronological only if startTime and
        // endTime use the same dateTimeFormat layout as nowDate.
        String nowDate = DateFormats.dateTimeFormat.get().format(new Date());
        switch (order.status) {
            // Status 1 gets a time-based state: 1 before startTime, 2 from startTime through
            // endTime inclusive, and 4 after endTime. The result is written back into the order
            // itself.
            case 1:
                if (nowDate.compareTo(order.extension.startTime) < 0)
                    order.state = 1;
                else if (nowDate.compareTo(order.extension.endTime) <= 0)
                    order.state = 2;
                else
                    order.state = 4;
                break;
            case 2:
                order.state = 3;
                break;
            case 3:
                order.state = 6;
                break;
            case 4:
                order.state = 5;
                break;
            case 5:
                order.state = 7;
                break;
            case 7:
                order.state = 4;
                break;
            // Status 6, or any status not listed above, leaves order.state as it already was.
            default:
        }


        // StatusStyles supplies both the label and the colour for the computed state.
        orderView.statusText.setText(StatusStyles.getStatusName(order.state));

        orderView.statusText.setTextColor(StatusStyles.getFontColor(order.state));

    }


    private void bindCommonData(EdOrder cur, OrderViewHolder orderView) {
        if (cur == null) {
            LogHelper.info("bindCommonData cur = null");
            return;
        }

        // A missing qrCode is shown as "--".
        orderView.idText.setText(String.format("用餐号：%s", (cur.extension.qrCode != null ? cur.extension.qrCode : "--")));

        orderView.typeText.setVisibility(View.VISIBLE);
        // The mobile line is hidden when there is no number, and made visible again when a
        // recycled holder is bound to an order that has one.
        if (TextUtils.isEmpty(cur.mobile)) {
            orderView.mobileText.setVisibility(View.GONE);
        } else {
            orderView.mobileText.setVisibility(View.VISIBLE);
            orderView.mobileText.setText(cur.mobile);
        }
    }

    @Override
    public int getItemCount() {
        // A null orders list gives zero rows even when showFooter is set.
        return orders != null ? orders.size() + (showFooter ? 1 : 0) : 0;
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView footerText;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            footerText = (TextView) ViewFindUtils.findView(itemView, R.id.yd_footer_tv);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) ViewFindUtils.findView(itemView, R.id.yd_time_tv);
        }
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout orderLayout;

        TextView idText;
        TextView mobileText;
        TextView typeText;
        TextView statusText;

        public OrderViewHolder(View convertView) {
            super(convertView);
            orderLayout = (RelativeLayout) ViewFindUtils.findView(convertView, R.id.order_rl);
            idText = (TextView) ViewFindUtils.findView(convertView, R.id.tv_yd_id);
            mobileText = (TextView) ViewFindUtils.findView(convertView, R.id.tv_mobile);
            typeText = (TextView) ViewFindUtils.findView(convertView, R.id.tv_type);
            statusText = (TextView) ViewFindUtils.findView(convertView, R.id.tv_status);
        }
    }

    /**
     * Only views tagged with an EdOrder open the detail activity, which receives orderId and
     * bizOrderId as extras.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() == null)
            return;
        Intent intent = new Intent(context, YiDingOrderDetailActivity_.class);
        intent.putExtra("orderId", ((EdOrder) view.getTag()).orderId);
        intent.putExtra("bizOrderId", ((EdOrder) view.getTag()).bizOrderId);
        context.startActivity(intent);
    }
}
