/*
 * RecyclerView adapter for an order's operation log. Each EdOpRecord is either a heading row
 * (isTitle) that shows its time string as is, or an operation row. Operation rows show the text,
 * the time reformatted to time of day, and any description lines added as extra TextViews. The
 * record list is given at construction and kept by reference, so the caller has to notify the
 * adapter after changing it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.EdOpRecord;
import com.mw.queue.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YdOpRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final static int TITLE_TYPE = 1;
    public final static int OP_TYPE = 2;
    private ArrayList<EdOpRecord> records;
    private Context context;

    public YdOpRecordAdapter(Context context, ArrayList<EdOpRecord> records) {
        this.records = records;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == OP_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yd_op, parent, false);
            view.setOnClickListener(this);
            return new OpViewHolder(view);
        } else {
            View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yd_op_title, parent, false);
            return new OpTitleViewHolder(titleView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // isTitle alone decides the row kind; the count check only avoids reading records when the
        // list is null or empty.
        int count = getItemCount();
        if (count > 0) {
            return records.get(position).isTitle ? TITLE_TYPE : OP_TYPE;
        } else
            return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EdOpRecord cur;
        int type = getItemViewType(position);
        if (type == TITLE_TYPE) {
            OpTitleViewHolder titleView = (OpTitleViewHolder) holder;
            titleView.titleText.setText(records.get(position).time);
        } else {
            OpViewHolder opView = (OpViewHolder) holder;
            cur = records.get(position);
            String content = cur.text;
            opView.contentText.setText(content);
            // Stays empty if the time fails to parse with dateTimeFormat, so the row then shows no
            // time rather than the raw string.
            String showTime = "";
            try {
                Date date = DateFormats.dateTimeFormat.get().parse(records.get(position).time);
                showTime = DateFormats.timeFormat.get().format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            opView.timeText.setText(showTime);

            // With no description lines, the layout is hidden and binding stops here.
            if (cur.desc == null || cur.desc.size() <= 0) {
                opView.descLayout.setVisibility(View.GONE);
                return;
            }

            List<String> descs = cur.desc;
            int length = descs.size();
            opView.descLayout.setVisibility(View.VISIBLE);


            // Creates one TextView per desc line, matching the size of the content text. The
            // layout is cleared first, so rebinding a recycled holder replaces any views already
            // there.
            opView.descLayout.removeAllViews();
            for (int i = 0; i < length; i++) {
                String desc = descs.get(i);
                TextView item = new TextView(opView.descLayout.getContext());
                LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0)
                    paras.topMargin = 1;
                item.setTextColor(Color.parseColor("#868686"));
                // COMPLEX_UNIT_PX is used because getTextSize returns pixels; passing that value
                // as sp would scale it a second time.
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, opView.contentText.getTextSize());
                item.setText(desc);
                opView.descLayout.addView(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return records != null ? records.size() : 0;
    }

    @Override
    public void onClick(View view) {

    }


    class OpViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView timeText;
        LinearLayout descLayout;

        public OpViewHolder(View convertView) {
            super(convertView);
            contentText = (TextView) convertView.findViewById(R.id.textView15);
            timeText = (TextView) convertView.findViewById(R.id.textView17);
            descLayout = (LinearLayout) convertView.findViewById(R.id.layout_content);
        }
    }

    class OpTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public OpTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) ViewFindUtils.findView(itemView, R.id.tv);
        }
    }
}
