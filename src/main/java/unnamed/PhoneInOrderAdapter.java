/*
 * Lists booking orders. Each row shows the order's date and time, its desk number with the party
 * size, and an alter button that reports the row's position to the count-change listener.
 * setOrders keeps the list by reference and getOrders hands back that same list. Edits made
 * through either one show after the next refresh.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mw.queue.R;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;

public class PhoneInOrderAdapter extends BaseAdapter {
    private ArrayList<OrderBooksEntity> orders = null;
    private OnCountChangedListener actionListener = null;
    private LayoutInflater inflater;

    public PhoneInOrderAdapter(Context context) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setActionListener(OnCountChangedListener actionListener) {
        this.actionListener = actionListener;
    }

    public ArrayList<OrderBooksEntity> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderBooksEntity> orders) {
        this.orders = orders;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;

        if (convertView == null || convertView.getTag() == null) {
            holder = new OrderViewHolder();
            convertView = inflater.inflate(R.layout.phone_info_item, null);

            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.deskPeopleView = (TextView) convertView
                    .findViewById(R.id.desk_people_tv);
            holder.alterButton = (Button) convertView
                    .findViewById(R.id.alterBtn);

            convertView.setTag(holder);

        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        OrderBooksEntity order = orders.get(position);

        /*时间*/
        String temp = String.valueOf(order.getOrderDate());
        // The order date is read as a digit string in year, month, day order: characters 0-3 give
        // the year, 4-5 the month and 6-7 the day. A value shorter than eight characters makes
        // substring throw StringIndexOutOfBoundsException.
        String year = temp.substring(0, 4);
        String month = temp.substring(4, 6);
        String day = temp.substring(6, 8);
        // Joins the parts with the Chinese year, month and day characters, then two spaces and the
        // order time unchanged.
        holder.timeView.setText(year + "年" + month + "月" + day + "日  " + order.getOrderTime());
        /*餐位号、人数*/
        holder.deskPeopleView.setText(order.getDeskNum() + " " + order.getPeopleCount() + "人");
        /*修改按钮*/
        holder.alterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the alter button is ignored.
                if (actionListener != null) {
                    actionListener.onCountChanged(position);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // An unset list counts as zero rows, so the list stays empty until setOrders is called and
        // a refresh follows.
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

    private class OrderViewHolder {
        TextView timeView;//订单时间
        TextView deskPeopleView;//餐位号、人数
        Button alterButton;
    }

}
