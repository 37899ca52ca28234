/*
 * Lists groups as tappable text items, marking as selected the one whose id equals the
 * selectedGroupId fixed at construction and graying groups flagged isLimit. A tap passes the group
 * to the registered OnGroupClickListener; with no listener set, taps do nothing.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.entity.GroupDisplay;
import com.mw.tools.DeviceUtil;

import java.util.List;

public class GroupSelectAdapter extends RecyclerView.Adapter {
	private OnGroupClickListener listener;
	private List<GroupDisplay> groups;
	/**
	 * Set only in the constructor, so showing a different selection needs a new adapter.
	 */
	private int selectedGroupId;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RecyclerView.ViewHolder viewHolder = holder;
		bindGroup((GroupViewHolder) viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public GroupSelectAdapter(List<GroupDisplay> groups, int selectedGroupId) {
		this.groups = groups;
		this.selectedGroupId = selectedGroupId;
	}

	public void setOnGroupClickListener(OnGroupClickListener listener) {
		this.listener = listener;
	}


	public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
		// The larger layout is used only on tablets that are not Weipos devices; Weipos tablets
		// and phones get the POS layout.
		boolean isPad = DeviceUtil.isTablet(parent.getContext()) && !WeiposImpl.IsWeiposDevice();
		int layoutId = isPad ? R.layout.group_select_item : R.layout.group_select_item_pos;
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new GroupViewHolder(view);
	}

	public void bindGroup(GroupViewHolder holder, int position) {
		if (getItemCount() > 0) {
			final GroupDisplay display = groups.get(position);
			// A null entry returns early, so the holder keeps whatever it showed for its previous
			// row.
			if (display == null) {
				return;
			}
			// Selected and grayed states are set on every bind so recycled holders do not
			// keep them from an earlier row.
			holder.nameView.setSelected(display.getGroupId() == selectedGroupId);
			if (display.isLimit) {
				holder.nameView.setTextColor(Color.GRAY);
			} else {
				holder.nameView.setTextColor(holder.defaultColors);
			}
			// Name followed by the group time in parentheses: name A and time B give "A(B)".
			holder.nameView.setText(String.format("%s(%s)", display.getGroupName(), display.getGroupTime()));
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onGroupClick(display);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return groups == null ? 0 : groups.size();
	}

	public class GroupViewHolder extends RecyclerView.ViewHolder {
		private TextView nameView;
		private ColorStateList defaultColors;

		public GroupViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.groupName);
			// The layout's own text colors are saved so a recycled holder that was grayed can be
			// restored for a row that is not limited.
			defaultColors = nameView.getTextColors();
		}
	}

	public interface OnGroupClickListener {
		public void onGroupClick(GroupDisplay group);
	}
}
