/*
 * Shows a list of number strings in a RecyclerView, one inflated row per string, with each row's
 * container given a rounded left-to-right gradient background. Binding reads the string at the
 * row's position and picks the colour pair from a fixed table by that same position, so the colour
 * pattern repeats every four rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.ArrayList;

public class CallingInfoAdapter extends RecyclerView.Adapter<CallingInfoAdapter.NumberViewHolder>{

    /**
     * Public and read on every bind and count, so a caller that changes this list must notify the
     * adapter itself. A null list counts as empty.
     */
    public ArrayList<String> items;

    public CallingInfoAdapter(Context context, ArrayList<String> items){
        this.items = items;
    }

    @Override public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public NumberViewHolder inflateViewHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_calling_info,parent,false);
        return new NumberViewHolder(view);
    }

    GradientDrawable gradient;
    /**
     * Passed to setCornerRadius, which takes pixels, so the rounding is 8 px on any screen
     * density.
     */
    int cornerRadius = 8;

    int [][] gradientColors = {
            {Color.parseColor("#FF6E55"),Color.parseColor("#F497BC")},
            {Color.parseColor("#C3DDFC"),Color.parseColor("#B095D5")},
            {Color.parseColor("#D8EAAE"),Color.parseColor("#8FD198")},
            {Color.parseColor("#F6D365"),Color.parseColor("#FDA085")}};

    /**
     * Builds a fresh drawable on every bind, and the gradient field keeps only the most recent
     * one. Example: position 5 gives 5 % 4 = 1, the second colour pair, the same as position 1.
     */
    public void bindHolder(NumberViewHolder holder, int position) {
        // bind data
        String numText = items.get(position);
        holder.numberView.setText(numText);

        // cycle through the gradient color pairs by position
        gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors[position % gradientColors.length]);
        gradient.setCornerRadius(cornerRadius);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        holder.layoutItem.setBackgroundDrawable(gradient);
    }

    class NumberViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        LinearLayout layoutItem;
        public NumberViewHolder(View view){
            super(view);
            numberView = (TextView)view.findViewById(R.id.tv_num);
            layoutItem = (LinearLayout)view.findViewById(R.id.layout_item);
        }
    }
}
