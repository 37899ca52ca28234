/*
 * Binds a list of OrderBooksEntity bookings to rows of an AdapterView, with one inflated layout
 * per row reused through a ViewHolder tag. Each row shows the guest name, a salutation from the
 * sex code, the desk number and the party size. It also shows the booked date and time and the
 * push time, both through DateUtils, and alternates the row background. The list is held by
 * reference and not changed here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;

public class OrderMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<OrderBooksEntity> orders = null;

    public OrderMessageAdapter(Context context, ArrayList<OrderBooksEntity> orders) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the AdapterView asks for no rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderBooksEntity orderBooksEntity = (OrderBooksEntity) getItem(position);
        ViewHolder holder = null;
        // A recycled view with no tag is inflated afresh, so every row bound below has a
        // ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.layout_item_message, null);
            holder = new ViewHolder();
            initViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //预定信息块
        holder.nameView.setText(orderBooksEntity.getName());
        // Codes 1 and 2 pick the two salutations, and any other value, including 0, shows the
        // unknown label.
        if (orderBooksEntity.getSex() == 1) {
            holder.sexView.setText("先生");
        } else if (orderBooksEntity.getSex() == 2) {
            holder.sexView.setText("女士");
        } else {
            holder.sexView.setText("未知");
        }
        holder.deskNumView.setText(orderBooksEntity.getDeskNum());

        holder.peopleCountView.setText(orderBooksEntity.getPeopleCount() + "人");

        // Expects digits of the form yyyyMMdd: characters 4 and 5 give the month and the rest give
        // the day, so yyyyMMdd shows as MM/dd. Fewer than six digits makes substring throw.
        String orderdateView = String.valueOf(orderBooksEntity.getOrderDate());
        String month = orderdateView.substring(4,6);
        String day = orderdateView.substring(6,orderdateView.length());
        holder.orderTimeView.setText(month + "/" + day + " " + DateUtils.to12HourTime(orderBooksEntity.getOrderTime()));

        // Splits the formatted insert time on spaces and uses the first two parts as date and
        // time. A result with no space makes date[1] throw.
        String[] date =  DateUtils.formatShortDateTime(orderBooksEntity.getInserttime()).split(" ");
        holder.pushTimeView.setText(date[0] + " " + DateUtils.to12HourTime(date[1]));
        // The background is set on every bind, so a recycled view never keeps the colour of its
        // previous position.
        if(position%2 != 0){
            convertView.setBackgroundResource(com.mw.pay.R.color.item_bg1);
        }else{
            convertView.setBackgroundResource(com.mw.pay.R.color.item_bg0);
        }

        return convertView;
    }

    private void initViews(View contentView, ViewHolder holder) {
        holder.nameView = (TextView) contentView
                .findViewById(R.id.tv_messagename);
        holder.sexView = (TextView) contentView
                .findViewById(R.id.tv_messagegender);
        holder.deskNumView = (TextView) contentView
                .findViewById(R.id.tv_desknum);
        holder.peopleCountView = (TextView) contentView
                .findViewById(R.id.tv_peoplecount);
        holder.orderTimeView = (TextView) contentView
                .findViewById(R.id.tv_orrdertime);
        holder.pushTimeView = (TextView) contentView
                .findViewById(R.id.tv_pushtime);
    }

    /**
     * Holds the six TextViews of one row, looked up once in initViews.
     */
    private class ViewHolder {
        TextView nameView;//姓名
        TextView sexView;//性别
        TextView deskNumView;//桌台号
        TextView peopleCountView;//用餐人数
        TextView orderTimeView;//用餐时间
        TextView pushTimeView;// 推送时间
    }
}
