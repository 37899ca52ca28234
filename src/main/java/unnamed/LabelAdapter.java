/*
 * Binds QNumLabel entries into rows that show a coloured title badge and a "label：desc" detail
 * text. It also tells whether a row closes its priority group. Grouping follows list order: a row
 * counts as last only if no later row has the same priority. DividerDecoration relies on that
 * answer to size the gaps and place the lines.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.QNumLabel;

import java.util.ArrayList;

public class LabelAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<QNumLabel> labels;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabelHolder((LabelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLabelHolder(parent,viewType);
    }

    public LabelAdapter(ArrayList<QNumLabel> labels, Context context) {
        this.labels = labels;
        this.context = context;
    }


    public LabelViewHolder createLabelHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_label, parent, false);

        return new LabelViewHolder(view);
    }

    public void bindLabelHolder(LabelViewHolder holder, int position) {
        QNumLabel label = labels.get(position);
        holder.titleView.setText(label.iconText);
        // Colours come as strings for Color.parseColor, which throws IllegalArgumentException on a
        // value it cannot parse.
        holder.titleView.setTextColor(Color.parseColor(label.getTextColor()));
        // mutate() gives this row its own drawable, so setting the colour does not also recolour
        // the shared background of other rows inflated from the same layout.
        GradientDrawable bgDrawable = (GradientDrawable) holder.titleView.getBackground().mutate();
        bgDrawable.setColor(Color.parseColor(label.getBackgroundColor()));
        holder.titleView.setBackgroundDrawable(bgDrawable);
        holder.detailView.setText(label.getLabel() + "：" + label.getDesc());
    }

    public boolean isLastInPriority(int position){
        // The final row, and any index past it, never counts, so no full gap or divider follows
        // the end of the list.
        if ( position >= labels.size() - 1 ) {
            return false;
        }
        int priority = labels.get(position).getPriority();
        // For priorities [1,1,2], position 0 finds a later 1 and returns false, position 1 sees
        // only 2 and returns true, and position 2 is last and returns false.
        for( int i = position + 1; i < labels.size(); i++)
            if( labels.get(i).getPriority() == priority )
                return false;
        return true;
    }

    @Override
    public int getItemCount(){
        return labels.size();
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView detailView;

        public LabelViewHolder(View view){
            super(view);
            titleView = (TextView)view.findViewById(R.id.tv_label_title);
            detailView = (TextView)view.findViewById(R.id.tv_label_detail);
        }
    }
}
