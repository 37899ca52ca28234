/*
 * Binds QueWaitInfo entries into RecyclerView rows that show the quename, lastcall, lastnum and
 * wait fields, plus an optional group column. It follows the same rules as QueuingStatAdapter: the
 * group column is shown only while QueueGlobal.partEnabled is set, and row 0 gets a light
 * background.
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
import com.mw.queue.entity.QueWaitInfo;

import java.util.List;

public class WaitInfoAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    List<QueWaitInfo> infos;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInfoHolder((WaitInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInfoHolder(parent, viewType);
    }

    public WaitInfoAdapter(List<QueWaitInfo> infos){
        this.infos = infos;
    }


    public WaitInfoViewHolder createInfoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wait_info, parent, false);

        return new WaitInfoViewHolder(view);
    }

    public void bindInfoHolder(WaitInfoViewHolder holder, int position) {
        // Each field goes straight into TextView.setText without any formatting.
        QueWaitInfo info = infos.get(position);
        holder.nameView.setText(info.quename);
        holder.lastCallView.setText(info.lastcall);
        holder.lastNumView.setText(info.lastnum);
        // QueueGlobal.partEnabled is read on each bind. When it is off, the group text is left
        // unset and the view is GONE, so it takes no space.
        if ( QueueGlobal.partEnabled ) {
            holder.groupView.setText(info.group);
            holder.groupView.setVisibility(View.VISIBLE);
        } else {
            holder.groupView.setVisibility(View.GONE);
        }
        holder.waitView.setText(info.wait);
        // Row 0 gets the light fill; no background is set for any other position.
        if ( position == 0 ) {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#F6F7FA"));
        }
    }

    @Override
    public int getItemCount(){
        return infos != null ? infos.size() : 0;
    }

    /**
     * Each view is found once through ViewFindUtils.find when the holder is created, so binding
     * only sets text, visibility and colour.
     */
    class WaitInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView lastCallView;
        TextView groupView;
        TextView lastNumView;
        TextView waitView;
        LinearLayout rootLayout;

        public WaitInfoViewHolder(View view) {
            super(view);
            nameView = (TextView) ViewFindUtils.find(view, R.id.tvquename);
            lastCallView = (TextView) ViewFindUtils.find(view, R.id.tvLastCall);
            groupView = (TextView) ViewFindUtils.find(view, R.id.tvGroup);
            lastNumView = (TextView) ViewFindUtils.find(view, R.id.tvLastNum);
            waitView = (TextView) ViewFindUtils.find(view, R.id.tvWaitNum);
            rootLayout = (LinearLayout) ViewFindUtils.find(view, R.id.rootLayout);
        }
    }
}
