/*
 * Shows areas as toggleable rows and tracks chosen areas in two maps keyed by area id. A click
 * adds or removes the row's area in savedSelection and recolors its border at once, and getView
 * also paints each row from savedSelection. saveSelection copies selectedAreas into
 * savedSelection, restoreSelection copies the other way, and getSelectedAreas returns
 * selectedAreas. What a caller reads therefore reflects clicks only after restoreSelection has
 * run. clearSelections empties both maps; the constructor calls it so neither map is null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksAreaEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>区域条件集合</p>
 */
public class AreaConditionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<OrderBooksAreaEntity> areas = null;
    /**
     * Keyed by area id, so each area is held at most once and a repeated put replaces rather than
     * duplicates.
     */
    private HashMap<Integer, OrderBooksAreaEntity> selectedAreas = null;
    private HashMap<Integer, OrderBooksAreaEntity> savedSelection = null;

    public AreaConditionAdapter(Context context) {
        this.inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.clearSelections();
    }

    /**
     * Existing maps are emptied in place, so a map returned earlier by getSelectedAreas is cleared
     * too, unless restoreSelection has replaced it since.
     */
    public void clearSelections() {
        if (this.selectedAreas == null) {
            this.selectedAreas = new HashMap<Integer, OrderBooksAreaEntity>();
        } else {
            this.selectedAreas.clear();
        }
        if (this.savedSelection == null) {
            this.savedSelection = new HashMap<Integer, OrderBooksAreaEntity>();
        } else {
            this.savedSelection.clear();
        }
    }

    public void setAreas(ArrayList<OrderBooksAreaEntity> areas) {
        this.areas = areas;
    }

    public void saveSelection() {
        // HashMap.clone is shallow: both maps share the same entity objects, but later puts or
        // removes on one do not change the other.
        this.savedSelection = (HashMap<Integer, OrderBooksAreaEntity>) this.selectedAreas.clone();
    }

    public void restoreSelection() {
        this.selectedAreas = (HashMap<Integer, OrderBooksAreaEntity>) this.savedSelection.clone();
    }

    public HashMap<Integer, OrderBooksAreaEntity> getSelectedAreas() {
        // Returns the live map, not a copy, so callers that change it change the adapter's state.
        return this.selectedAreas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConditionViewHolder viewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ConditionViewHolder) convertView.getTag();
        } else {
            convertView = this.inflater.inflate(R.layout.area_condition_item, null);
            viewHolder = new ConditionViewHolder();
            viewHolder.container = (LinearLayout) convertView
                    .findViewById(R.id.item_linear);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.item_tv);
            convertView.setTag(viewHolder);
        }
        // For a position with no matching area, the row keeps whatever label, background and
        // listener it last had.
        if (this.areas != null && position < this.areas.size()) {
            final OrderBooksAreaEntity area = this.areas.get(position);
            if (this.savedSelection.containsKey(area.getAreaId())) {
                viewHolder.container.setBackgroundResource(R.drawable.round_tranbg_redstroke);
            } else {
                viewHolder.container.setBackgroundResource(R.drawable.round_tranbg_deepgraystroke);
            }

            viewHolder.label.setText(area.getAreaName());
            // The listener captures this holder and area as finals, and a fresh listener is set on
            // every bind, so a recycled row always toggles the area it currently shows.
            final ConditionViewHolder holder = viewHolder;
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int areaId = area.getAreaId();
                    // With savedSelection holding id 3, clicking area 3 removes it and turns its
                    // border gray, and clicking area 5 adds it and turns its border red. The row's
                    // background is changed directly, so no data-set refresh is needed.
                    if (AreaConditionAdapter.this.savedSelection.containsKey(areaId)) {
                        AreaConditionAdapter.this.savedSelection.remove(areaId);
                        holder.container.setBackgroundResource(R.drawable.round_tranbg_deepgraystroke);
                    } else {
                        AreaConditionAdapter.this.savedSelection.put(areaId, area);
                        holder.container.setBackgroundResource(R.drawable.round_tranbg_redstroke);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the area entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ConditionViewHolder {
        public LinearLayout container;
        public TextView label;
    }
}
