/*
 * Shows a set of people-count cells and keeps one of them selected. selectNum maps a count onto a
 * cell index. getView highlights that cell with a red stroke and red text and draws the others in
 * gray. A tap either moves the selection or, for the cell at index 29, leaves the selection alone
 * and reports SELECT_MORE to the listener. Index 29 acts as the overflow cell and can carry a
 * custom label for counts outside 1 to 29.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroren.R;

import java.util.ArrayList;

/**
 * 人数选择adapter
 *
 */
public class PeopleCountAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<String> numLabels;
    /**
     * Index of the highlighted cell; -1 highlights none until selectNum or a tap sets it.
     */
    private int selectedNum = -1;
    private OnRangeChangedListener selectListener;
    private LayoutInflater inflater;
    /**
     * Text shown in place of the label list's entry at index 29 while that cell is selected.
     */
    private String extraLabel;
    /**
     * Time of the last accepted tap, shared by every cell, so the 300 ms guard also drops a quick
     * tap on a different cell.
     */
    private long lastClickTime = 0;

    public static final int SELECT_MORE = 10001;
    public static final int SELECT_NUM = 10002;

    public PeopleCountAdapter(Context context) {

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Counts 1 to 29 map to index count - 1, so 5 people selects index 4. Any other count, such as
     * 0 or 35, selects index 29 and sets the overflow label to the count plus the 人 unit, so 35
     * shows as "35人". Returns the chosen index.
     */
    public int selectNum(int peopleCount) {
        if (peopleCount >= 1 && peopleCount <= 29) {
            selectedNum = peopleCount - 1;
        } else {
            selectedNum = 29;
            extraLabel = peopleCount + "人";
        }
        return selectedNum;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NumViewHolder holder = null;

        if (convertView == null || convertView.getTag() == null) {
            holder = new NumViewHolder();
            convertView = inflater.inflate(R.layout.peoplenum_item, null);

            holder.numView = (TextView) convertView
                    .findViewById(R.id.people_item_tv);

            convertView.setTag(holder);

        } else {
            holder = (NumViewHolder) convertView.getTag();
        }

        if (selectedNum == position) {
            holder.numView
                    .setBackgroundResource(R.drawable.round_graybg_redstroke);
            holder.numView.setTextColor(context.getResources().getColor(
                    com.mw.pay.R.color.red_deep));
        } else {
            holder.numView
                    .setBackgroundResource(com.mw.pay.R.drawable.round_graybg_deepgraystroke);
            holder.numView.setTextColor(context.getResources().getColor(
                    com.mw.pay.R.color.gray_deep));
        }

        String label = numLabels.get(position);
        // The overflow cell shows extraLabel only while it is selected; otherwise it shows its
        // normal entry from the label list.
        if (selectedNum == 29 && position == 29) {
            holder.numView.setText(extraLabel);
        } else {
            holder.numView.setText(label);
        }

        holder.numView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Taps within 300 ms of the last accepted one are dropped, and a dropped tap does
                // not move lastClickTime.
                if (currentTime - lastClickTime < 300) {
                    return;
                }
                lastClickTime = currentTime;

                // Only ordinary cells change the selection here; the overflow cell is highlighted
                // only once selectNum picks index 29.
                if (position != 29) {
                    selectedNum = position;
                    notifyDataSetChanged();
                }

                if (position == 29) {
                    selectListener.onRangeChanged(position, SELECT_MORE);
                } else {
                    selectListener.onRangeChanged(position, SELECT_NUM);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return numLabels == null ? 0 : numLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class NumViewHolder {
        TextView numView;
    }

    public void setNumLabels(ArrayList<String> numLabels) {
        this.numLabels = numLabels;
    }

    public void setSelectListener(OnRangeChangedListener selectListener) {
        this.selectListener = selectListener;
    }
}
