/*
 * Shows a selectable list of integers, each shown as the number followed by 桌, and keeps track of
 * one selected position. A tap stores that row's position in selectedPosition and rebinds every
 * row with notifyDataSetChanged, so only that row is marked selected. It then passes the tapped
 * number to the listener, if one was set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.List;

public class NumberAdapter extends RecyclerView.Adapter {
    /**
     * Holds only the view from the latest createNumberHolder call; each new holder overwrites it.
     */
    private View inflatedView;

    public interface OnNumberSelectedListener {
        void onNumberSelected(int num);
    }

    private List<Integer> numbers;
    /**
     * Index in numbers of the highlighted row; a value outside the list highlights no row.
     */
    private int selectedPosition;
    private OnNumberSelectedListener listener;

    @Override
    public void onBindViewHolder(@android.support.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        bindNumberHolder((NumberViewHolder)holder, position);
    }

    @Override
    @android.support.annotation.NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
        return createNumberHolder(parent, viewType);
    }

    public NumberAdapter(int selectedPosition, List<Integer> numbers, OnNumberSelectedListener listener){
        this.selectedPosition = selectedPosition;
        this.numbers = numbers;
        this.listener = listener;
    }

    @android.support.annotation.NonNull
    public NumberViewHolder createNumberHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_number, parent, false);
        return new NumberViewHolder(inflatedView);
    }

    public void bindNumberHolder(@android.support.annotation.NonNull NumberViewHolder holder, final int position) {
        // Skips binding when the list is null or empty, the cases where getItemCount is zero.
        if ( getItemCount() > 0 ) {
            holder.nameView.setText(String.format("%d桌",numbers.get(position)));
            holder.numLayout.setSelected(selectedPosition == position);
            // The tag carries the position to the click listener, which reads it back into
            // selectedPosition.
            holder.numLayout.setTag(position);
            holder.numLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    selectedPosition = (Integer)view.getTag();
                    notifyDataSetChanged();
                    if ( listener != null ) {
                        // Uses the position captured at bind time. notifyDataSetChanged rebinds
                        // every row, so each row then gets a new listener with its current
                        // position.
                        listener.onNumberSelected(numbers.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return numbers == null ? 0 : numbers.size();
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout numLayout;

        public NumberViewHolder(@android.support.annotation.NonNull View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            numLayout = (LinearLayout) view.findViewById(R.id.num_ll);
        }
    }
}
