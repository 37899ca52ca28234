/*
 * Shows a list of name strings as one-text rows. setPeopleNames supplies the list and
 * setSelectListener the callback. getView reuses rows through a tag-held view holder and wires
 * each name's tap to report its position to that callback. getCount treats an unset list as empty,
 * so nothing is drawn until names arrive.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroren.R;

import java.util.List;

/**
 * 姓名列表adapter
 *
 */
public class NameListAdapter extends BaseAdapter {
    private List<String> peopleNames;
    private Context context = null;
    private int selectedPosition = -1;
    private OnRangeChangedListener selectListener;
    private LayoutInflater inflater;

    /**
     * Action codes passed as the second argument of onRangeChanged; a tap on a name in getView
     * sends UN_SELECT.
     */
    public static final int SELECT = 10001;
    public static final int UN_SELECT = 10002;

    public NameListAdapter(Context context) {

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NameViewHolder holder = null;

        // A recycled view without a holder tag is treated like no view, so a fresh row is inflated
        // instead of casting a missing tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new NameViewHolder();
            convertView = inflater.inflate(R.layout.peoplename_item, null);

            holder.nameView = (TextView) convertView
                    .findViewById(R.id.people_item_tv);

            convertView.setTag(holder);

        } else {
            holder = (NameViewHolder) convertView.getTag();
        }

        holder.nameView.setText(peopleNames.get(position));

        // Rebound on every getView call so a recycled row reports its current position rather than
        // the one it was built for; with no listener set the tap does nothing.
        holder.nameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onRangeChanged(position, UN_SELECT);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return peopleNames == null ? 0 : peopleNames.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class NameViewHolder {
        TextView nameView;
    }

    public void setSelectListener(OnRangeChangedListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The list is held by reference and no refresh is triggered, so the caller must call
     * notifyDataSetChanged for new names to show.
     */
    public void setPeopleNames(List<String> peopleNames) {
        this.peopleNames = peopleNames;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
