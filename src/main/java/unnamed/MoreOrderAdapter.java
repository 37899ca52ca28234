/*
 * Renders a list of booking orders as rows, and reports taps on those rows to a listener. getView
 * splits each order into one of two row layouts. A seat-hold row is an order whose people count is
 * 0 and whose phone equals one fixed value; it hides the detail fields and shows a cancel button.
 * Every other order is a normal row showing title, guest, counts, status and any prepaid amount.
 * Each tap calls the listener's onRangeChanged with the row position and either SHOW_ORDERCONTENT
 * or CANCLE_ZHANZUO. Rows are recycled, so each branch resets every view the other branch changes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;

/**
 * 更多预订单
 */
public class MoreOrderAdapter extends BaseAdapter {
    /**
     * Passed as the second argument of onRangeChanged when a normal order row is tapped; the
     * listener tells the two actions apart by this value.
     */
    public static final int SHOW_ORDERCONTENT = 231;
    /**
     * Passed with the row position when the cancel button of a seat-hold row is tapped.
     */
    public static final int CANCLE_ZHANZUO = 230;// 取消占座
    private Context context;
    /**
     * Kept as given by setOrders; may be null, which getCount reports as an empty list.
     */
    private ArrayList<OrderBooksEntity> orders;
    private OnRangeChangedListener actionListener;
    private LayoutInflater inflater;

    public MoreOrderAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setOrders(ArrayList<OrderBooksEntity> orders) {
        this.orders = orders;
    }

    public void setActionListener(OnRangeChangedListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        // A null list means no rows, so getView is not called before setOrders.
        return this.orders == null ? 0 : this.orders.size();
    }

    @Override
    public Object getItem(int position) {

        return getOrder(position);
    }

    public OrderBooksEntity getOrder(int position) {

        // No null or bounds check: callers must pass a position below getCount.
        return this.orders.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is just the position, so ids change when the list is reordered.
        return position;
    }

    /**
     * Looks up every child view once and stores it in the holder, so recycled rows skip
     * findViewById.
     */
    private void initViews(MoreOrderViewHolder holder, View contentView) {
        holder.titleView = contentView.findViewById(R.id.moreorder_tittle_tv);
        holder.nameView = contentView.findViewById(R.id.moreorder_name_tv);
        holder.peopleCountView = contentView.findViewById(R.id.moreorder_peoplecount_tv);
        holder.timeView = contentView.findViewById(R.id.moreorder_time_tv);
        holder.statusView = contentView.findViewById(R.id.moreorder_status_tv);
        holder.jiucanCountView = contentView.findViewById(R.id.moreorder_jiucancount_tv);
        holder.cancelButton = contentView.findViewById(R.id.moreorder_cancle_btn);
        holder.arrowView = contentView.findViewById(R.id.moreorder_right_arrow);
        holder.itemLayout = contentView.findViewById(R.id.moreorder_item_linear);
        holder.prePayView = contentView.findViewById(R.id.moreorder_premoney_tv);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final MoreOrderViewHolder holder;
        // A new row is inflated against the parent without attaching, and its holder is kept as
        // the tag; a recycled row gets its holder back from that tag.
        if (contentView == null) {
            holder = new MoreOrderViewHolder();
            contentView = this.inflater.inflate(R.layout.item_moreorder, parent, false);
            initViews(holder, contentView);
            contentView.setTag(holder);
        } else {
            holder = (MoreOrderViewHolder) contentView.getTag();
        }

        // Guards against a position past the current list size, in which case the recycled view is
        // returned unchanged.
        if (position < getCount()) {
            OrderBooksEntity order = this.orders.get(position);
            // 时间
            String date = String.valueOf(order.getOrderDate());
            // The order date is read as its decimal digits: the first four are the year, the next
            // two the month, the next two the day; fewer than eight digits makes substring throw.
            String year = date.substring(0, 4);
            String month = date.substring(4, 6);
            String day = date.substring(6, 8);

            // Shows year, month and day with their Chinese unit characters, then two spaces, then
            // the order time string as stored.
            holder.timeView.setText(year + "年" + month + "月" + day + "日" + "  "
                    + order.getOrderTime());// 显示预订时间
            // 占座订单
            boolean isReserve = order.getPeopleCount() == 0 && order.getPhone().equals("10000000000");

            // Hides status, arrow, meal count and people count, which a recycled normal row may
            // have left visible.
            if (isReserve) {// 是占座
                holder.titleView.setText("占座订单");
                holder.statusView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
                holder.jiucanCountView.setVisibility(View.GONE);
                holder.peopleCountView.setVisibility(View.GONE);
                holder.nameView.setText("占座");
                // Seat holds show their name in the light gray color; the normal branch sets the
                // deep gray back.
                holder.nameView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light));
                // 取消占座按钮
                holder.cancelButton.setVisibility(View.VISIBLE);
                // A new click listener is made on each bind so it captures this row's position;
                // the listener is skipped when none is set.
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onRangeChanged(position, CANCLE_ZHANZUO);
                        }
                    }
                });
                holder.prePayView.setVisibility(View.GONE);
                // Clears any row click left from a normal row, so tapping a seat hold only works
                // through the cancel button.
                holder.itemLayout.setOnClickListener(null);

            } else {// 不是占座订单

                // 预付订单

                boolean isAdvance = order.getPrepayAmount() != 0 ? true : false;
                // When both the prepay amount and the coupon price are nonzero, only the deposit
                // text is shown, because isAdvance is tested first.
                boolean isTiketto = order.getCouponPrice() != 0 ? true : false;
                if (!isAdvance && !isTiketto) {
                    holder.prePayView.setVisibility(View.GONE);
                } else {
                    holder.prePayView.setVisibility(View.VISIBLE);
                    if (isAdvance) {
                        // The amount text is built by OrderDateCheck.formatNumber, with the
                        // deposit label before it and the yuan unit after it.
                        holder.prePayView.setText("定金" + OrderDateCheck.formatNumber(order.getPrepayAmount()) + "元");

                    } else if (isTiketto) {
                        holder.prePayView.setText("代金券" + OrderDateCheck.formatNumber(order.getCouponPrice()) + "元");
                    }
                }

                // 是否正在支付的订单
                boolean isUnFinished = order.getDepositStatus() == 1 ? true : false;

                // 是否是线上订单
                boolean isWebPay = OpenKeyUtil.isValidKey(order.getOpenKey());

                // Two flags choose one of four titles: online or ordinary, from whether the open
                // key is valid, and paying or not, from deposit status 1.
                if (isWebPay) {// 线上订单
                    if (!isUnFinished) {// 线上订单并且不是正在支付
                        holder.titleView.setText("线上订单");
                    } else {
                        // 线上订单，正在支付
                        holder.titleView.setText("线上订单，支付中...");
                    }
                } else {// 不是线上订单
                    if (!isUnFinished) {// 非线上订单并且不是正在支付
                        holder.titleView.setText("普通订单"); // 普通订单
                    } else {
                        // 普通订单，正在支付
                        holder.titleView.setText("普通订单，支付中...");
                    }
                }

                // 人名和性别
                String name = order.getName();
                // Sex 1 adds the 先生 suffix and 2 adds 女士; any other value leaves the name with no
                // suffix.
                int sex = order.getSex();
                String sexName = "";
                if (sex == 1) {
                    sexName = "先生";
                } else if (sex == 2) {
                    sexName = "女士";
                }
                // Restores the arrow and name color that the seat-hold branch hides or changes on
                // a recycled row.
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_deep));
                holder.nameView.setText(name + sexName);

                // 人数
                holder.peopleCountView.setVisibility(View.VISIBLE);
                holder.peopleCountView.setText(order.getPeopleCount() + "人");

                // 就餐次数
                holder.jiucanCountView.setVisibility(View.VISIBLE);
                holder.jiucanCountView.setText("就餐" + order.getEatCount() + "次");

                // 订单状态
                holder.statusView.setVisibility(View.VISIBLE);
                // The status label comes from OrderStatusText for the order's status code.
                holder.statusView.setText(OrderStatusText.getOrderStatusText(order.getStatus()));

                // 整个item的点击事件
                holder.cancelButton.setVisibility(View.GONE);
                // The row click is only set on this branch; a recycled row that turns into a seat
                // hold has its click handler cleared.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onRangeChanged(position, SHOW_ORDERCONTENT);
                        }
                    }
                });
            }
        }

        // Returns the same view that was inflated or recycled, now holding this order's data.
        return contentView;
    }

    /**
     * Static holder that caches one row's child views so a recycled row can be rebound without
     * further lookups.
     */
    private static class MoreOrderViewHolder {
        TextView titleView;
        TextView nameView;
        TextView peopleCountView;
        TextView timeView;
        TextView statusView;
        TextView jiucanCountView;
        Button cancelButton;
        ImageView arrowView;
        RelativeLayout itemLayout;
        TextView prePayView;
    }
}
