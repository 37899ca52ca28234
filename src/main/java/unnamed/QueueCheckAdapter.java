/*
 * Binds a list of names into item_label_check rows for a RecyclerView. getItemViewType returns the
 * position, so every row has its own view type. A holder is therefore only recycled back to the
 * same position. onCreateViewHolder ignores the type and always builds a CheckItemViewHolder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.ArrayList;

public class QueueCheckAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> names;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(@android.support.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        bindCheckItemHolder((CheckItemViewHolder)holder, position);
    }

    @Override
    @android.support.annotation.NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
        return createNameHolder(parent, viewType);
    }

    public QueueCheckAdapter(Context context, ArrayList<String> names){
        this.context = context;
        this.names = names;
        inflater = LayoutInflater.from(context);
    }

    @android.support.annotation.NonNull
    public CheckItemViewHolder createNameHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_label_check, parent, false);

        return new CheckItemViewHolder(view);
    }

    public void bindCheckItemHolder(@android.support.annotation.NonNull CheckItemViewHolder holder, int position) {
        String name = names.get(position);
        holder.nameView.setText(name);
    }

    @Override
    public int getItemCount(){
        // names must be non-null here; an empty list shows no rows.
        return names.size();
    }

    @Override
    public long getItemId(int position){
        // Ids equal positions, so an id stays with a position and does not follow its name if the
        // list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position keeps a separate recycled pool for each row, so no holder
        // moves between positions.
        return position;
    }

    /**
     * Looks up the same txtV_queuename view as CheckItemViewHolder. createNameHolder only ever
     * builds CheckItemViewHolder, so this class is not created by the adapter.
     */
    public class QueueNameViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public QueueNameViewHolder(@android.support.annotation.NonNull View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txtV_queuename);
        }
    }

    public class CheckItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public CheckItemViewHolder(@android.support.annotation.NonNull View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txtV_queuename);
        }
    }
}
