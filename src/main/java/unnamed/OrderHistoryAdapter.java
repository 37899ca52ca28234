/*
 * Lists past orders, filling each row with name, count, paid amount and type labels. The labels
 * depend on the order type: type 1 rows are services, whose count title depends on fee type, and
 * type 2 rows are goods. Count and price text come from FeeFormatter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.cw.store.R;
import com.mw.cw.store.entity.StoreOrder;

import java.util.List;

public class OrderHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<StoreOrder> orders = null;

    public OrderHistoryAdapter(Context context, List<StoreOrder> orders){
        this.context = context;
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null order list counts as empty; getItem still dereferences it.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View tmpView = convertView;
        ViewHolder holder;
        // Only new rows are inflated and looked up; recycled ones reuse the holder stored in their
        // tag.
        if(tmpView == null){
            holder = new ViewHolder();
            tmpView = inflater.inflate(R.layout.item_open_history, null);
            holder.nameView = (TextView) ViewFindUtils.find(tmpView, R.id.txtV_orderName);
            holder.titleNameView = (TextView) ViewFindUtils.find(tmpView, R.id.txtV_title_orderName);
            holder.countTitleView = (TextView)  ViewFindUtils.find(tmpView, R.id.txtV_title_orderCount);
            holder.countView = (TextView) ViewFindUtils.find(tmpView, R.id.txtV_orderCount);
            holder.accountView = (TextView) ViewFindUtils.find(tmpView, R.id.txtV_orderAccount);
            holder.typeView = (TextView) ViewFindUtils.find(tmpView, R.id.txtV_type);
            tmpView.setTag(holder);
        }
        else{
            holder = (ViewHolder) tmpView.getTag();
        }

        StoreOrder order = orders.get(i);
        holder.nameView.setText(order.serviceName);
        // FeeFormatter.formatCount takes the whole order, so it can use fields beyond a bare
        // number to build the count text.
        String tmpString = String.valueOf(FeeFormatter.formatCount(order));
        holder.countView.setText(tmpString);
        // The formatted pay price is followed by "元", for example "12.00元" when the formatter
        // gives "12.00".
        holder.accountView.setText(String.format("%s" + "元", FeeFormatter.formatPayPrice(order.payPrice)));
        // Only types 1 and 2 set the two title labels and the type label. Any other type leaves
        // whatever text the inflated or recycled row already had.
        switch (order.type){
            case 1://增值服务
                // For service orders, fee type 2 is titled as a purchase quantity; any other fee
                // type is titled as an opening duration.
                if(order.feeType == 2){//条数计费
                    holder.countTitleView.setText("购买数量：");
                }
                else{//非条数计费
                    holder.countTitleView.setText("开通时长：");
                }
                holder.titleNameView.setText("开通服务：");
                holder.typeView.setText("软件服务");
                break;
            case 2://商品
                holder.countTitleView.setText("购买数量：");
                holder.titleNameView.setText("购买商品：");
                holder.typeView.setText("终端耗材");
                break;
            default:
                break;
        }

        return tmpView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView titleNameView;
        TextView countTitleView;
        TextView countView;
        TextView accountView;
        TextView typeView;
    }
}
