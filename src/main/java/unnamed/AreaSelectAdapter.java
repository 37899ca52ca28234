package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroren.R;

import java.util.HashMap;
import java.util.List;

/**
 * 选择区域的adapter
 *
 */
public class AreaSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<String> areas;
    /**
     * Key is the row position and value is the area name. A row's checked state is tested by name,
     * so rows with equal names show the same state.
     */
    private HashMap<Integer, String> selectedAreas;

    @Override
    public Object getItem(int position) {
        return getArea(position);
    }

    /**
     * @param context
     * @param areas 区域列表，初始时全部选中
     */
    public AreaSelectAdapter(Context context, List<String> areas) {
        this.areas = areas;
        inflater = LayoutInflater.from(context);
        selectedAreas = new HashMap<Integer, String>();
        // Every area starts checked. A repeated name is stored only under its first position but
        // still shows as checked, because the test is by value.
        for (int i = 0; i < areas.size(); i++) {
            String temp = areas.get(i);
            if (!selectedAreas.containsValue(temp)) {
                selectedAreas.put(i, temp);
            }
        }
    }

    /**
     * @return 获取所选择的区域
     */
    public HashMap<Integer, String> getSelectedAreas() {
        // Returns the live map the adapter edits, so later taps change what the caller holds.
        return selectedAreas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    public String getArea(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class AreaViewHolder {
        private TextView nameView;
        private ImageView checkView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        final AreaViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to reinflate it. We only inflate a new View when the convertView
        // supplied
        // by ListView is null.
        if (convertView == null || convertView.getTag() == null) {
            holder = new AreaViewHolder();
            convertView = inflater.inflate(R.layout.item_selectarealayout,
                    null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_selectarea);
            holder.checkView = (ImageView) convertView
                    .findViewById(R.id.iv_selectarea);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView and
            // the ImageView.
            holder = (AreaViewHolder) convertView.getTag();
        }

        holder.nameView.setText(getArea(position));
        if (selectedAreas.containsValue(getArea(position))) {
            holder.checkView.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
        } else {
            holder.checkView.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
        }
        // The whole row is clickable. The listener is set again on each bind so it uses the
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked state is read by name, but removal uses this row's position as the key.
                if (selectedAreas.containsValue(getArea(position))) {
                    holder.checkView.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
                    selectedAreas.remove(position);
                } else {
                    holder.checkView.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
                    selectedAreas.put(position, getArea(position));
                }
                // Redraws every row so that rows sharing this name update too.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
