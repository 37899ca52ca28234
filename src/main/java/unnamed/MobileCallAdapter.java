/*
 * Lists QNum entries in a ListView, filling four text fields of each mobile_call_remind row from
 * format strings in the resources. setItems replaces the backing list without notifying the view,
 * so the new items appear only after notifyDataSetChanged is called.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.QNum;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class MobileCallAdapter extends BaseAdapter {

    private ArrayList<QNum> items = null;
    private Context context;

    public MobileCallAdapter(Context context, ArrayList<QNum> items){
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<QNum> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            // The row is inflated with no parent, so the root layout parameters of
            // mobile_call_remind are not applied. A recycled view skips this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.mobile_call_remind, null);
        }

        // The four views are found again on every call, because no holder is cached in the view's
        // tag.
        TextView mobileTxt = (TextView) convertView.findViewById(R.id.mobile);
        TextView valueTxt = (TextView) convertView.findViewById(R.id.value);
        TextView queueTxt = (TextView) convertView.findViewById(R.id.que_name);
        TextView numberTxt = (TextView) convertView.findViewById(R.id.number);
        QNum qNum = (QNum)getItem(position);
        // Each resource string is used as a format pattern that gets exactly one argument, the
        // matching QNum field.
        mobileTxt.setText(String.format(context.getString(R.string.mobile), qNum.mobile));
        valueTxt.setText(String.format(context.getString(R.string.number), qNum.value));
        queueTxt.setText(String.format(context.getString(R.string.desk_type), qNum.quename));
        numberTxt.setText(String.format(context.getString(R.string.dining_num), qNum.cust_num));

        return convertView;
    }

}
