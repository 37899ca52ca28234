/*
 * Lists booking time periods as single text rows, each built from the period's name and its start
 * and end times. setPeriods replaces the backing list, and getCount returns 0 until a list is set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.BooksPeriod;

import java.util.List;

/**
 * 订单时间选择
 *
 */
public class PeriodAdapter extends BaseAdapter {
    private List<BooksPeriod> periods = null;
    private LayoutInflater inflater;
    private Context context;

    public PeriodAdapter(Context context) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PeriodViewHolder holder = null;

        // A reused view without the holder tag is inflated afresh, so the cast in the else branch
        // only ever sees views this adapter built.
        if (convertView == null || convertView.getTag() == null) {
            holder = new PeriodViewHolder();
            convertView = inflater.inflate(R.layout.select_period_item, null);

            holder.textView = (TextView) convertView
                    .findViewById(com.mw.queue.R.id.string_tv);

            convertView.setTag(holder);

        } else {
            holder = (PeriodViewHolder) convertView.getTag();
        }

        BooksPeriod period = periods.get(position);

        // Row text is the period name, four spaces, then the start and end times joined by a
        // hyphen, e.g. a name with times 11:00 and 14:00 shows as "name    11:00-14:00".
        holder.textView.setText(period.getApmName() + "    "
                + period.getStartTime() + "-" + period.getEndTime());

        return convertView;
    }

    /**
     * Held by reference with no refresh; call notifyDataSetChanged afterwards for the rows to
     * update.
     */
    public void setPeriods(List<BooksPeriod> periods) {
        this.periods = periods;
    }

    @Override
    public int getCount() {
        return periods == null ? 0 : periods.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class PeriodViewHolder {
        TextView textView;
    }

}
