/*
 * Lists free-table notices in a RecyclerView, one row per TableTimeEntry, with a single view type.
 * Binding turns the entry's time string into hours and minutes through DateFormatUtil and shows it
 * before the entry name. setItems swaps the list without notifying, so callers must refresh the
 * adapter themselves.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.table.ui.TableTimeEntry;

import java.util.ArrayList;
import java.util.Date;

public class EmptyTableAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this default with the list it receives; a null list there makes
     * getItemCount throw.
     */
    private ArrayList<TableTimeEntry> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyHolder emptyHolder = (EmptyHolder) holder;
        bindItem(emptyHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EmptyTableAdapter(Context context, ArrayList<TableTimeEntry> items) {
        this.items = items;
    }

    public void setItems(ArrayList<TableTimeEntry> items) {
        this.items = items;
    }

    public EmptyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_table_item, parent, false);
        return new EmptyHolder(view);
    }

    public void bindItem(EmptyHolder holder, int position) {
        // Guards an empty list; with a non-empty list the position must be in range.
        if (getItemCount() == 0) {
            return;
        }
        TableTimeEntry item = items.get(position);
        // Row text reads as the HH:mm time, two spaces, then the name followed by "桌位空闲".
        holder.message.setText(String.format("%s  %s桌位空闲", formatTime(item.time), item.name));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // "yyyy-MM-dd HH:mm:ss" -> "HH:mm"
    private String formatTime(String time) {
        Date parse = DateFormatUtil.parse(time, "yyyy-MM-dd HH:mm:ss");
        return DateFormatUtil.format(parse, "HH:mm");
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an entry when the list changes.
        return position;
    }

    protected class EmptyHolder extends RecyclerView.ViewHolder {
        TextView message;

        public EmptyHolder(View view) {
            super(view);
            message = (TextView) view.findViewById(R.id.empty_msg_tv);
        }

    }
}
