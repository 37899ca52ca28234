/*
 * Lists paid orders as selectable invoice rows, each showing service name, paid amount and pay
 * time with a selection icon. Selection lives in a map from row position to order id that clicks
 * toggle directly. The owner reads that map through getSelectedMap and is told of each toggle
 * through the listener. Orders and the map are supplied by the caller, and setOrders does not
 * redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.cw.store.R;
import com.mw.cw.store.entity.StoreOrder;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoiceRequestAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<StoreOrder> orders = null;
    private LayoutInflater inflater ;
    private OnInvoiceClickListener listener = null;//监听者
    /**
     * Keys are list positions, not order ids, so the map only stays meaningful while the order
     * list keeps the same order and size.
     */
    private HashMap<Integer,Integer> selectedMap = null;//选中的信息  key:position   value: billId
    public InvoiceRequestAdapter(Context context){
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        selectedMap = new HashMap<Integer, Integer>();
    }

    /**
     * Clears in place without redrawing; the caller must call notifyDataSetChanged for the icons
     * to update.
     */
    public void clearSelection(){
        selectedMap.clear();
    }

    /**
     * The adapter then reads and mutates the caller's map directly, and getSelectedMap returns
     * that same live map.
     */
    public void setSelectedMap(HashMap<Integer, Integer> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public HashMap<Integer, Integer> getSelectedMap() {
        return selectedMap;
    }

    public void setListener(OnInvoiceClickListener listener) {
        this.listener = listener;
    }

    public void setOrders(ArrayList<StoreOrder> orders) {
        this.orders = orders;
    }

    private void initViews(ViewHolder holder, View paramView) {
        holder.itemLayout = (RelativeLayout) paramView.findViewById(R.id.item_invoice_linear);
        holder.splitIcon = (ImageView)paramView.findViewById(R.id.iv_invoice_itemsplit);
        holder.timeView = (TextView)paramView.findViewById(R.id.invoice_time_tv);
        holder.kindView = (TextView)paramView.findViewById(R.id.invoice_kind_tv);
        holder.moneyView = (TextView)paramView.findViewById(R.id.invoice_money_tv);
        holder.selectIcon = (ImageView)paramView.findViewById(R.id.invoice_selectall_iv);
    }

    @Override
    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
        final ViewHolder holder;
        // A recycled view with no tag is inflated again, so the holder cast below always sees a
        // tag set here.
        if (paramView == null || paramView.getTag() == null) {
            holder = new ViewHolder();
            paramView = this.inflater.inflate(R.layout.item_invoice_request, null);
            initViews(holder, paramView);
            paramView.setTag(holder);
        }else{
            holder = (ViewHolder)paramView.getTag();
        }
        if(position<getCount()){
            //调整分割线
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.splitIcon.getLayoutParams();
            // The last row's divider gets no margins and so spans the full width; every other
            // row's divider is inset 30 pixels on each side.
            if(position == getCount()-1){
                params.setMargins(0, 0, 0, 0);
            }else{
                params.setMargins(30, 0, 30, 0);
            }
            holder.splitIcon.setLayoutParams(params);
            // The icon comes from the map on every bind, which keeps recycled rows in step with
            // the stored selection.
            if(selectedMap.containsKey(position)){
                holder.selectIcon.setBackgroundResource(R.drawable.invoiceitem_selected);
            }else{
                holder.selectIcon.setBackgroundResource(R.drawable.invoiceitem_unselected);
            }
            final StoreOrder tmpOrder = orders.get(position);
            holder.kindView.setText(tmpOrder.serviceName);
            // For example, a row shows "支付", then the formatted payPrice, then "元".
            holder.moneyView.setText("支付"+ FeeFormatter.formatPrice(tmpOrder.payPrice)+"元");
            String time = tmpOrder.payTime;
            // An empty payTime shows a fixed error text instead; payTime must not be null, as
            // equals is called on it.
            if(time.equals("")){
                holder.timeView.setText("日期获取错误");
            }else{
                holder.timeView.setText(time);
            }
            // A new listener is set on each bind and captures this row's position and order.
            // Tapping row 3 twice first puts (3, order id) and then removes key 3. The icon is
            // updated on the holder directly rather than by redrawing the list, and the listener
            // is told after the map has changed.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedMap.containsKey(position)){
                        selectedMap.remove(position);
                        holder.selectIcon.setBackgroundResource(R.drawable.invoiceitem_unselected);
                    }else{
                        selectedMap.put(position, tmpOrder.id);
                        holder.selectIcon.setBackgroundResource(R.drawable.invoiceitem_selected);
                    }
                    if(listener != null){
                        listener.onInvoiceClick(position);
                    }
                }
            });
        }
        return paramView;
    }

    private class ViewHolder{
        RelativeLayout itemLayout;
        private ImageView splitIcon;
        TextView timeView;
        TextView kindView;
        TextView moneyView;
        ImageView selectIcon;
    }

    @Override
    public int getCount() {
        // A null order list counts as empty; getItem, however, still needs setOrders to have been
        // called.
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
}
