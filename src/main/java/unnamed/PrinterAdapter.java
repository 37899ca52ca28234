package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.List;

/**
 * Lists the printers of PrinterSelectDialog; a tap selects that row alone and reports it.
 */
public class PrinterAdapter extends RecyclerView.Adapter<PrinterAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(PrinterSelectDialog.PrinterListItem item);
    }

    private final List<PrinterSelectDialog.PrinterListItem> items;
    private final ItemClickListener listener;

    public PrinterAdapter(List<PrinterSelectDialog.PrinterListItem> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.printer_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PrinterSelectDialog.PrinterListItem item = items.get(position);
        holder.icon.setImageResource(item.printerIcon);
        holder.name.setText(item.printerName);
        holder.selected.setChecked(item.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PrinterSelectDialog.PrinterListItem other : items) {
                    other.setSelected(other == item);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        RadioButton selected;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.printer_icon_iv);
            name = (TextView) itemView.findViewById(R.id.printer_name_tv);
            selected = (RadioButton) itemView.findViewById(R.id.printer_selected_rb);
        }
    }
}
