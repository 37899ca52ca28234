/*
 * Backs a list view with area names from a list given through setAreas. getCount reports zero
 * until a list is set. getView inflates a new row or reuses a recycled one, keeping its label and
 * divider in a holder stored as the view's tag. Only the first row shows its divider; every other
 * row hides it but keeps its space.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.queue.R;
import com.veldatra.book.entity.OrderBooksAreaEntity;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<OrderBooksAreaEntity> areas = null;

    public AreaAdapter(Context context) {
        this.inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view that carries a tag already has its holder, so the subview lookups are
        // skipped.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_str, null);
            viewHolder.label = (TextView) convertView.findViewById(R.id.string_tv);
            viewHolder.divider = (ImageView) convertView.findViewById(R.id.str_line_iv01);
            convertView.setTag(viewHolder);
        }
        // Visibility is set on both branches because a recycled row can arrive in either state.
        if (position == 0) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        // Needs setAreas to have been called; until then getCount is zero, so no row is requested.
        viewHolder.label.setText(areas.get(position).getAreaName());
        return convertView;
    }

    public void setAreas(ArrayList<OrderBooksAreaEntity> areas) {
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the area entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class ViewHolder {
        TextView label;
        ImageView divider;
    }
}
