/*
 * Binds per-queue statistics from QueuingRec.QueStat into RecyclerView rows. Each row shows the
 * queue name, online and offline totals, the total, seated and quit counts with their rates, and
 * the average wait time. The group column appears only while QueueGlobal.partEnabled is set, and
 * row 0 gets a light background.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.util.QueuingRec;

import java.util.List;

public class QueuingStatAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    List<QueuingRec.QueStat> stats;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStatHolder((QueuingStatViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStatHolder(parent, viewType);
    }

    public QueuingStatAdapter(List<QueuingRec.QueStat> stats){
        this.stats = stats;
    }

    public QueuingStatViewHolder createStatHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_queuing_stat, parent, false);

        return new QueuingStatViewHolder(view);
    }

    public void bindStatHolder(QueuingStatViewHolder holder, int position) {
        QueuingRec.QueStat stat = stats.get(position);
        holder.nameView.setText(stat.quename);
        holder.onlineCountView.setText(stat.onlineTotal);
        holder.offlineCountView.setText(stat.offlineTotal);
        holder.totalView.setText(stat.total);
        holder.seatedView.setText(stat.seated);
        holder.seatRatioView.setText(stat.seatRate);
        holder.quitView.setText(stat.quit);
        holder.quitRatioView.setText(stat.quitRate);
        holder.waitTimeView.setText(stat.average_waittime);
        // QueueGlobal.partEnabled is read on each bind. Rows bound after it changes follow the new
        // value, and rows already bound keep the old one until they are rebound.
        if ( QueueGlobal.partEnabled ) {
            holder.groupView.setText(stat.groupName);
            holder.groupView.setVisibility(View.VISIBLE);
        } else {
            holder.groupView.setText(stat.groupName == "" ? "" : stat.groupName);
            // When grouping is off the column is GONE, so it takes no width in the row.
            holder.groupView.setVisibility(View.GONE);
        }
        // Row 0 gets a light fill to set it apart; no background is set for any other position.
        if ( position == 0 ) {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#F6F7FA"));
        }
    }

    @Override
    public int getItemCount(){
        return stats != null ? stats.size() : 0;
    }

    /**
     * Each view is found once, when the holder is created, so binding only sets text, visibility
     * and colour.
     */
    class QueuingStatViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView groupView;
        TextView totalView;
        TextView onlineCountView;
        TextView seatedView;
        TextView offlineCountView;
        TextView seatRatioView;
        TextView quitView;
        TextView quitRatioView;
        TextView waitTimeView;
        LinearLayout rootLayout;

        public QueuingStatViewHolder(View view) {
            super(view);
            nameView = (TextView) ViewFindUtils.find(view, R.id.tv_queuename);
            groupView = (TextView) ViewFindUtils.find(view, R.id.tvGroup);
            totalView = (TextView) ViewFindUtils.find(view, R.id.tvtotal);
            onlineCountView = (TextView) ViewFindUtils.find(view, R.id.tvonlinecount);
            seatedView = (TextView) ViewFindUtils.find(view, R.id.tvseated);
            offlineCountView = (TextView) ViewFindUtils.find(view, R.id.tvofflinecount);
            seatRatioView = (TextView) ViewFindUtils.find(view, R.id.tvseatedratio);
            quitView = (TextView) ViewFindUtils.find(view, R.id.tvquit);
            quitRatioView = (TextView) ViewFindUtils.find(view, R.id.tvquitratio);
            waitTimeView = (TextView) ViewFindUtils.find(view, R.id.tvwaittime);
            rootLayout = (LinearLayout) ViewFindUtils.find(view, R.id.rootLayout);
        }
    }
}
