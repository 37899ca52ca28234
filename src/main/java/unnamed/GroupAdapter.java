/*
 * Lists group entries as rows showing name and time, and greys out any group judged full. Fullness
 * is checked only when both the network capacity flag and the limit-type setting (value 2) are on.
 * Then one device model works it out from stored per-queue limits and counts, while all others ask
 * QueueManager. Clicks on open groups go to the single listener from setOnGroupClickListener.
 */
package unnamed;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.Queue;
import com.mw.queue.util.QueueManager;
import com.mw.tools.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    private ArrayList<GroupDisplay> groups;
    private OnGroupClickListener clickListener;
    public GroupAdapter(ArrayList<GroupDisplay> groups) {
        this.groups = groups;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        bindGroup(holder,position);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Replaces the list and redraws every row. Passing null shows an empty list.
     */
    public void setGroups(ArrayList<GroupDisplay> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnGroupClickListener(OnGroupClickListener l){
        this.clickListener = l;
    }

    public GroupViewHolder inflateViewHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_group,parent,false);
        return new GroupViewHolder(view);
    }

    public void bindGroup(GroupViewHolder holder, int position) {
        if(getItemCount() > 0 && position < getItemCount()) {
            final GroupDisplay display = groups.get(position);
            // Full groups get the grey background, a visible "none" label and are made
            // unclickable. Open groups get the selector background and a listener that forwards
            // the captured display.
            if(isGroupLimited(display)){
                holder.noneView.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.drawable.round_bg_gray_dcdde0_12r);
                holder.itemLayout.setClickable(false);
            } else {
                holder.noneView.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.drawable.selector_btn_more_12r);
                // clickListener is read at tap time, not bind time, so a listener set after
                // binding still receives clicks, and a null one makes taps do nothing.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onGroupClick(display);
                        }
                    }
                });
            }
            holder.groupNameView.setText(String.format("%s(%s)", display.getGroupName(), display.getGroupTime()));
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView groupNameView, noneView;
        private RelativeLayout itemLayout;
        public GroupViewHolder(View view){
            super(view);
            groupNameView = (TextView)view.findViewById(R.id.groupTv);
            noneView = (TextView)view.findViewById(R.id.noneTv);
            itemLayout = (RelativeLayout)view.findViewById(R.id.itemSelfRl);
        }
    }

    private boolean isGroupLimited(GroupDisplay display){
        // Both preferences must be set: with nothing stored, the defaults (false, and type 1) mean
        // no group is ever limited.
        boolean netGlobalEnabled = PrefUtils.getBoolean2("enable_que_capacity_limit", false);
        boolean globalEnabled = (PrefUtils.getInt2("queue_limit_type",1) == 2);
        if(!netGlobalEnabled || !globalEnabled) return false;
        // On this one model, fullness is worked out locally from stored counts; on every other
        // model the result comes from QueueManager.isGroupLimitReached as it stands.
        if("t1sub14".equals(Build.MODEL.toLowerCase())){
            if(display != null && display.group != null){
                return areQueuesFull(display.group.id);
            }
        } else {
            if(display != null && display.group != null){
                return QueueManager.getInstance().isGroupLimitReached(display.group.id);
            }
        }
        return false;
    }

    /** 某个组下的所有队列是否都爆满 **/
    private boolean areQueuesFull(int groupId){
        // is queue list full ?
        List<Queue> queueList = QueueManager.getInstance().getQueuesByGroupId(groupId);
        if(queueList == null || queueList.size() == 0) return true; // 没有开放队列，视为满员
        boolean isFull = true;
        // One queue that is not full makes the group open, so the loop returns at the first such
        // queue. Reaching the end means every queue was full.
        for(Queue que : queueList){
            isFull = isQueueFull(que);
            if(!isFull){
                return false;
            }
        }
        return isFull;
    }

    /** 某个队列是否爆满 **/
    private boolean isQueueFull(Queue que){
        if(que == null) return true;

        boolean isFull = true;

        // A stored limit below zero, or none at all, means unlimited. With a limit set, a missing
        // count reads as -1 and so stays below it. Example: limit 5 and count 5 gives full, while
        // limit 0 and no stored count gives -1 >= 0, which is false, so the queue is not full.
        int locallimit = PrefUtils.getInt2("queLimit_" + que.queid, -1);

        if (locallimit >= 0) {
            int localCount = PrefUtils.getInt2(QUELIMIT_NOW_COUNT + que.queid, -1);
            isFull = localCount >= locallimit;
        } else { // no limit configured
            isFull = false;
        }

        return isFull;
    }

    /** 监听接口 */
    public interface OnGroupClickListener{
        void onGroupClick(GroupDisplay groupDisplay);
    }

    /**
     * Key prefix for a queue's stored current count. The queue id is appended, the same way the
     * "queLimit_" limit key is formed.
     */
    public static final String QUELIMIT_NOW_COUNT = "queNowCount_";
}
