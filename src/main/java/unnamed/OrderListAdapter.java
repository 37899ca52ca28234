/*
 * Shows a reservation list in a RecyclerView where each entry of `orders` is either a time-group
 * header or a bookable order. Headers are entries with an empty `bizOrderId`. `getItemViewType`
 * picks the row kind, `onCreateViewHolder` inflates the matching layout, and `onBindViewHolder`
 * fills it. For order rows, `bindInfo` fills the text, `bindStatus` derives `order.state` and
 * colours the status badge, and `bindActions` stores the order as a view tag. Taps on tagged views
 * go to `onClick`, which checks the network and opens the order detail screen with the order's two
 * ids.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.R;
import com.mw.queue.entity.EdOrder;
import com.mw.queue.ui.activitys.YiDingOrderDetailActivity_;
import com.mw.queue.util.DateFormats;
import com.mw.queue.util.TextUtil;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceUtil;
import com.mw.tools.DialogHelper;
import com.mw.tools.NetworkUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Row kinds returned by `getItemViewType`; any position whose order has a non-empty
     * `bizOrderId` is `NUMBER_TYPE`, every other one `TITLE_TYPE`.
     */
    public final static int TITLE_TYPE = 1;
    public final static int NUMBER_TYPE = 2;
    /**
     * Header and order entries share this one list; it is held as given, and a null list counts as
     * zero rows in `getItemCount`.
     */
    private List<EdOrder> orders;
    private Context context;

    public OrderListAdapter(Context context, List<EdOrder> orders) {
        this.orders = orders;
        this.context = context;
    }

    /**
     * Caches the views of one order row so rebinding on recycle does not search the layout again.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView numberText, arrivalText, queueText, mobileText, peopleText, statusText, seatText, checkoutText;
        LinearLayout mobileLayout, numberLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);

            numberText = (TextView) ViewFindUtils.find(itemView, R.id.number);
            arrivalText = (TextView) ViewFindUtils.find(itemView, R.id.tvTime);
            queueText = (TextView) ViewFindUtils.find(itemView, R.id.queAB);
            mobileText = (TextView) ViewFindUtils.find(itemView, R.id.mobile);
            peopleText = (TextView) ViewFindUtils.find(itemView, R.id.people);
            statusText = (TextView) ViewFindUtils.find(itemView, R.id.tvStatus);
            seatText = (TextView) ViewFindUtils.find(itemView, R.id.tv_seat);
            checkoutText = (TextView) ViewFindUtils.find(itemView, R.id.tv_checkout);
            mobileLayout = (LinearLayout)ViewFindUtils.find(itemView, R.id.layout_mobile);
            numberLayout = (LinearLayout)ViewFindUtils.find(itemView, R.id.num_ll);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView timeText;
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = (TextView)ViewFindUtils.find(itemView, R.id.yd_time_tv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only order rows get this adapter as the root click listener; header rows are not
        // clickable.
        if(viewType == NUMBER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yd_layout, parent, false);
            view.setOnClickListener(this);
            viewHolder = new OrderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yd_title,parent, false);
            viewHolder = new TitleViewHolder(view);
        }


        return viewHolder;
    }

    //1代表标题 2代表订单
    @Override
    public int getItemViewType(int position) {
        if (getItemCount() > 0) {
            // The kind is decided per entry, so a header sits wherever the list puts an entry
            // without `bizOrderId`.
            if(TextUtils.isEmpty(orders.get(position).bizOrderId)) {
                return TITLE_TYPE;
            }
                return NUMBER_TYPE;
        }

        // Only reached when the list is empty, in which case RecyclerView asks for no positions
        // anyway.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TITLE_TYPE) {
            Date date = null;
            String time = "";
            try {
                // Parsing and formatting with the same pattern only normalises `groupTime`; on a
                // `ParseException` `time` stays empty and the header shows the fixed text with
                // nothing filled in.
                date = DateFormats.dateHourMinuteFormat.get().parse(orders.get(position).extension.groupTime);
                time = DateFormats.dateHourMinuteFormat.get().format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ((TitleViewHolder)holder).timeText.setText(String.format("预约时间：%s之后", time));
        } else {
            // Order rows are filled in three passes: text first, then status (which also writes
            // `order.state`), then the click tags.
            EdOrder order = orders.get(position);
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            bindInfo(order, orderViewHolder);
            bindStatus(order, orderViewHolder);
            bindActions(order, orderViewHolder);
        }
    }

    private void bindActions(EdOrder order, OrderViewHolder holder) {
        // All three controls share this adapter's `onClick`, so each needs the same order tag to
        // know which order was tapped.
        holder.numberLayout.setOnClickListener(this);
        holder.seatText.setOnClickListener(this);
        holder.checkoutText.setOnClickListener(this);
        holder.numberLayout.setTag(order);
        holder.seatText.setTag(order);
        holder.checkoutText.setTag(order);
    }

    private void bindStatus(EdOrder order, OrderViewHolder holder) {
        // Taken with `dateTimeFormat` so it can be compared as a string with the extension's start
        // and end times, which must use the same fixed-width pattern for the ordering to hold.
        String currentTime = DateFormats.dateTimeFormat.get().format(new Date());
        // Both buttons are disabled first because holders are recycled; only the status cases
        // below switch one back on.
        holder.seatText.setEnabled(false);
        holder.checkoutText.setEnabled(false);

        // Maps the server `status` to the display `state` read by `StatusStyles`: 1 splits into 1,
        // 2 or 4 by time, 2 becomes 3, 3 becomes 6, 4 becomes 5, 5 becomes 7. Any other status
        // leaves `order.state` unchanged.
        switch (order.status) {
            case 1:
                // Before the start time gives state 1 with both buttons off. From start up to and
                // including end gives state 2, and after end gives state 4; both enable the seat
                // button.
                if(currentTime.compareTo(order.extension.startTime) < 0) {
                    order.state = 1;
                } else if(currentTime.compareTo(order.extension.endTime) <= 0) {
                    order.state = 2;
                    holder.seatText.setEnabled(true);
                } else {
                    order.state = 4;
                    holder.seatText.setEnabled(true);
                }
                break;
            case 2:
                order.state = 3;
                // Status 2 is the only case that enables the checkout button.
                holder.checkoutText.setEnabled(true);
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
            default:
                break;
        }

        // Text colour and background colour come from the same `state`, so the badge label and
        // colours always match.
        holder.statusText.setText(StatusStyles.getStatusName(order.state));
        holder.statusText.setTextColor(StatusStyles.getFontColor(order.state));
        // A new rounded drawable is built on each bind so that recycled rows never share one
        // background object.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DeviceUtil.getDimensionPx(context, R.dimen.px_12));
        drawable.setColor(StatusStyles.getBgColor(order.state));
        holder.statusText.setBackgroundDrawable(drawable);
    }

    private void bindInfo(EdOrder order, OrderViewHolder holder) {
        //人数
        holder.peopleText.setText(order.extension != null && order.extension.count > 0 ? String.valueOf(order.extension.count) + "人" :"");

        // Shows the order number after a fixed one-character prefix.
        holder.numberText.setText("闲" + order.number);

        if (TextUtils.isEmpty(order.mobile)) {
            holder.mobileText.setVisibility(View.GONE);
        } else {
            holder.mobileText.setVisibility(View.VISIBLE);
        }

        // The arrival time is shown only when `arrivalDateInfo` is present. It is read as a full
        // date-time and shown as hour and minute only. If it can't be parsed, the label shows the
        // prefix with an empty time.
        if(order.extension != null && !TextUtils.isEmpty(order.extension.arrivalDateInfo)) {
            holder.arrivalText.setVisibility(View.VISIBLE);
            String times = "";
            try {
                Date date = DateFormats.dateTimeFormat.get().parse(order.extension.arrivalDateInfo);
                times = DateFormats.hourMinuteFormat.get().format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.arrivalText.setText("预约 " + times);
        } else {
            holder.arrivalText.setVisibility(View.GONE);
        }

        // The queue label is always hidden for reservation rows, and the mobile row container is
        // always shown.
        holder.queueText.setVisibility(View.GONE);
        holder.mobileLayout.setVisibility(View.VISIBLE);

        holder.mobileText.setText(TextUtil.maskPhone(order.mobile));
        // The number is shown only on a tablet or on Weipos, overriding the
        // visibility set from mobile above.
        if (DeviceUtil.isTablet(context) || WeiposImpl.IsWeiposDevice()) {
            holder.mobileText.setText(TextUtil.maskPhone(order.mobile));
            holder.mobileText.setVisibility(View.VISIBLE);
        } else {
            holder.mobileText.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null `orders` list reports zero rows, so the other methods are not called with a
        // position.
        return orders != null ? orders.size() : 0;
    }


    @Override
    public void onClick(View v) {
        // Only views given an order tag by `bindActions` get past this point; any other view is
        // ignored.
        if (v.getTag() == null) {
            return;
        }

        // With no network the tap only shows a toast and counts a statistics event, and no screen
        // is opened.
        if (!NetworkUtils.isNetworkConnected(context)) {
            DialogHelper.getInstance(context).showToast(0,
                    "当前网络未连接，暂时无法操作，请及时联网");
            EventStatistics.incrementEvent(AppContext.getContext(), "401-4003");
            return;
        }


        EventStatistics.incrementEvent(AppContext.getContext(), "401-4001");
        Intent intent = new Intent(context, YiDingOrderDetailActivity_.class);
        // The detail screen gets both ids from the tapped order; `bizOrderId` is never empty here
        // because only order rows carry tags.
        intent.putExtra("orderId", ((EdOrder) v.getTag()).orderId);
        intent.putExtra("bizOrderId", ((EdOrder) v.getTag()).bizOrderId);
        context.startActivity(intent);
    }
}
