/*
 * Shows search results for booking orders as striped rows. Each row has a name and salutation,
 * party size, desk, date, time, a phone number split over two views, and a colored status label.
 * getView maps numeric status codes to labels and flags some orders that have no desk. It also
 * hides, splits or shows the phone number whole depending on its form. setOrders keeps the list by
 * reference without refreshing the view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.tools.PrintFormat;
import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;

/**
 * 搜索更多订单信息
 *
 */
public class SearchMoreAdapter extends BaseAdapter {
    private ArrayList<OrderBooksEntity> orders = null;
    private Context context = null;
    private LayoutInflater inflater;

    public SearchMoreAdapter(Context context) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public void setOrders(ArrayList<OrderBooksEntity> orders) {
        this.orders = orders;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;

        if (convertView == null || convertView.getTag() == null) {
            holder = new SearchViewHolder();
            convertView = inflater.inflate(R.layout.search_more_item, null);

            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.item_linear);
            holder.nameView = (TextView) convertView
                    .findViewById(com.mw.queue.R.id.name);
            holder.sexView = (TextView) convertView.findViewById(R.id.sex);
            holder.peopleView = (TextView) convertView
                    .findViewById(R.id.peopleNum);
            holder.deskView = (TextView) convertView.findViewById(R.id.deskNum);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.timeView = (TextView) convertView
                    .findViewById(com.mw.pay.R.id.time);
            holder.phoneStartView = (TextView) convertView
                    .findViewById(R.id.phone_start);
            holder.phoneEndView = (TextView) convertView
                    .findViewById(R.id.phone_end);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);

            convertView.setTag(holder);

        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        // Even positions take item_bg0 and odd ones item_bg1, giving alternating row colors; both
        // branches set a value, so a recycled row never keeps the wrong stripe.
        if (position % 2 == 0) {
            holder.itemLayout
                    .setBackgroundResource(com.mw.pay.R.color.item_bg0);
        } else {
            holder.itemLayout
                    .setBackgroundResource(com.mw.pay.R.color.item_bg1);
        }

        OrderBooksEntity order = orders.get(position);

        int status = order.getStatus();
        String statusStr = "";
        // Codes 2 to 8 have their own labels: unprocessed, dined, did not dine, cancelled,
        // deleted, seat held and dining. Every other code, including 1, falls to the default
        // order-placed label.
        switch (status) {
            case 2:
                statusStr = "未处理";
                break;
            case 3:
                statusStr = "已就餐";
                break;
            case 4:
                statusStr = "未就餐";
                break;
            case 5:
                statusStr = "已取消";
                break;
            case 6:
                statusStr = "已删除";
                break;
            case 7:
                statusStr = "留座";
                break;
            case 8:
                statusStr = "就餐中";
                break;

            default:
                statusStr = "已下单";
                break;
        }
        holder.statusView.setText(statusStr);

        // Color is chosen by comparing label text, so renaming a label in the switch above changes
        // which rows turn red. Order placed, seat held and dining show light red; every other
        // status shows gray.
        if (statusStr.equals("已下单") || statusStr.equals("留座")
                || statusStr.equals("就餐中")) {
            holder.statusView.setTextColor(context.getResources().getColor(
                    com.mw.pay.R.color.light_red));

        } else {
            holder.statusView.setTextColor(context.getResources().getColor(
                    com.mw.pay.R.color.gray));
        }

        holder.nameView.setText(order.getName());

        // Only codes 1 and 2 show a salutation; any other code clears this view.
        if (order.getSex() == 1) {
            holder.sexView.setText("先生");
        } else if (order.getSex() == 2) {
            holder.sexView.setText("女士");
        } else {
            holder.sexView.setText("");
        }

        holder.peopleView.setText(String.valueOf(order.getPeopleCount()));

        // Only status 1 or 7 can make the desk column show the abnormal-order text.
        boolean unManuallySet = false;
        if (order.getStatus() == 1
                || order.getStatus() == 7) {
            unManuallySet = true;
        }

        // A flagged status with a null or empty desk id shows the abnormal-order text in deep red
        // in place of a desk number. Every other order shows getDeskNum in gray, even when its
        // desk id is empty.
        if ((null == order.getDeskId() || order.getDeskId().equals(""))
                && unManuallySet) {
            holder.deskView.setText("异常订单");
            holder.deskView.setTextColor(context.getResources().getColor(
                    com.mw.pay.R.color.red_deep));
        } else {
            holder.deskView.setText(order.getDeskNum());
            holder.deskView.setTextColor(context.getResources().getColor(
                    com.mw.pay.R.color.gray));
        }

        // The date is shown as String.valueOf of the raw getOrderDate value, with no reformatting.
        holder.dateView.setText(String.valueOf(order.getOrderDate()));
        holder.timeView.setText(order.getOrderTime());

        // A number made of eleven 1s is treated as no phone at all and takes the empty-number path
        // below.
        String phone = order.getPhone();
        if (phone.equals("11111111111")) {
            phone = "";
        }
        // When PrintFormat.isMobile accepts the number, it is split into the first seven
        // characters and the rest, so an 11-digit number shows as 7 plus 4 digits across the two
        // views. substring(0, 7) needs the accepted number to be at least seven characters long.
        if (PrintFormat.isMobile(phone)) {
            holder.phoneStartView.setVisibility(View.VISIBLE);

            String phoneStart = phone.substring(0, 7);
            String phoneEnd = phone.substring(7, phone.length());
            holder.phoneStartView.setText(phoneStart);
            holder.phoneEndView.setText(phoneEnd);
            holder.phoneEndView.setVisibility(View.VISIBLE);
        } else {
            // An empty number hides both views; any other number is shown whole in the first view,
            // with the second view hidden.
            if (phone.equals("")) {
                holder.phoneStartView.setVisibility(View.GONE);
                holder.phoneEndView.setVisibility(View.GONE);
            } else {
                holder.phoneStartView.setVisibility(View.VISIBLE);
                holder.phoneStartView.setText(phone);
                holder.phoneEndView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // An unset list counts as zero rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class SearchViewHolder {
        LinearLayout itemLayout;
        TextView nameView;
        TextView sexView;
        TextView peopleView;
        TextView deskView;
        TextView dateView;
        TextView timeView;
        TextView phoneStartView;
        TextView phoneEndView;
        TextView statusView;
    }

}
