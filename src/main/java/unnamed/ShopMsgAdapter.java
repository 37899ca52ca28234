/*
 * Shows shop messages as rows with a title and the time since each message, reusing each row's
 * views through a ViewHolder tag. It has no click handling or state: every row gets the same gray
 * colour, set again on each bind. A null list counts as empty.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.app.entity.ShopMsg;

import java.util.ArrayList;

public class ShopMsgAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShopMsg> shopMsgs;

    private LayoutInflater inflater;

    public ShopMsgAdapter(Context context, ArrayList<ShopMsg> shopMsgs) {
        this.context = context;
        this.shopMsgs = shopMsgs;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return shopMsgs == null ? 0 : shopMsgs.size();
    }



    @Override
    public Object getItem(int position) {
        return shopMsgs.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.msg_dishreq_item, null);
            holder.titleView =  (TextView)convertView.findViewById(R.id.txtV_req_content);
            // The time view id comes from a different R class than the layout, so the layout must
            // contain that id or findViewById returns null.
            holder.timeView =  (TextView)convertView.findViewById(com.mw.queue.R.id.txtV_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ShopMsg msg = shopMsgs.get(position);
        holder.titleView.setText(msg.getTitle());
        holder.timeView.setText(DateUtils.formatTimeAgo(msg.getTime()));
        // Set on every bind, so recycled rows always end with the same colour.
        holder.titleView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light));
        holder.timeView.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light));
        return convertView;
    }
    static class ViewHolder{
        TextView titleView;
        TextView timeView;

    }
}
