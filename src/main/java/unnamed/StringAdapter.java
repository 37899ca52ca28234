/*
 * Shows a list of NumberedText entries as single text rows and draws a line image only above the
 * first row. setItems supplies the list, getCount treats a null list as empty, and rows reuse a
 * ViewHolder kept in the view tag.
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
import com.veldatra.common.entity.NumberedText;

import java.util.ArrayList;

public class StringAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private ArrayList<NumberedText> items = null;

    public StringAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_str, null);
            holder.text = (TextView) convertView.findViewById(R.id.string_tv);
            holder.line = (ImageView) convertView.findViewById(R.id.str_line_iv01);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may last have been position 0.
        // INVISIBLE keeps the line's space so every row has the same height.
        if (position == 0) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.INVISIBLE);
        }
        // Reads the list directly; positions only come from within getCount, so the list is set
        // whenever rows exist.
        holder.text.setText(items.get(position).getText());
        return convertView;
    }

    /**
     * 填充数据列表
     *
     * @param items {@link ArrayList}
     */
    public void setItems(ArrayList<NumberedText> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the entry, so callers needing the text
        // must read it from their own copy of the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView text;

        ImageView line;
    }
}
