/*
 * Feeds a list of queue names to an AdapterView, one text row per name, with the name as the item
 * and its position as the id. Rows are reused through convertView. A small holder kept in the
 * view's tag means the text view is looked up only when a row is first inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.ArrayList;

public class QueueNameAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> queueNames;

    public QueueNameAdapter(Context context, ArrayList<String> queueNames){
        this.context = context;
        this.queueNames = queueNames;
        this.inflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
        return queueNames.size();
    }

    @Override public Object getItem(int position) {
        return getQueueName(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    public String getQueueName(int position) {
        return queueNames.get(position);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // With a null parent, the layout_ attributes on the row's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.list_item_queuename, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.txtV_queuename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.nameView.setText(getQueueName(position));
        return convertView;
    }

    private static class ViewHolder{
        TextView nameView;
    }
}
