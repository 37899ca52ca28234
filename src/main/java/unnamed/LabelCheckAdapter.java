/*
 * Shows labels with a colored icon and a check box and keeps each checked state in a map keyed by
 * label id, so the state survives scrolling and holder reuse. The constructor seeds the map from a
 * comma-separated id string, taps on a row or its box flip the map entry, and callers read the
 * result through getCheckedMap, which hands out the live map.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.QNumLabel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 排队号用的标签列表
 */
public class LabelCheckAdapter extends RecyclerView.Adapter {
	private ArrayList<QNumLabel> labels;
	private Context context;
	private SparseArray<Boolean> checkedMap;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RecyclerView.ViewHolder viewHolder = holder;
		bindLabel((LabelViewHolder) viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public SparseArray<Boolean> getCheckedMap() {
		return checkedMap;
	}

	public LabelCheckAdapter(ArrayList<QNumLabel> labels, Context context, String labelIds) {
		this.labels = labels;
		this.context = context;
		checkedMap = new SparseArray<Boolean>(labels.size());

		// Ids match as exact strings: with labelIds "3,7" and labels 3, 5 and 7, the map holds 3
		// true, 5 false and 7 true, while " 7" with a space would not match. An empty or null
		// string leaves the map empty.
		if (!TextUtils.isEmpty(labelIds)) {
			String[] ids = labelIds.split(",");
			if (ids == null || ids.length == 0) {
				return;
			}
			ArrayList<String> list = new ArrayList<String>(Arrays.asList(ids));
			int labelId;
			for (int i = 0; i < labels.size(); i++) {
				labelId = labels.get(i).getId();
				if (list.contains(String.valueOf(labelId))) {
					checkedMap.put(labelId, true);
				} else {
					checkedMap.put(labelId, false);
				}
			}
		}
	}

	public LabelViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_check, parent, false);
		return new LabelViewHolder(view);
	}

	public void bindLabel(LabelViewHolder holder, int position) {
		final QNumLabel label = labels.get(position);
		holder.iconView.setText(label.iconText);
		// parseColor throws IllegalArgumentException for a color string it cannot parse.
		holder.iconView.setTextColor(Color.parseColor(label.getTextColor()));
		// mutate gives this view its own drawable state, so setting one label's color does not
		// recolor other rows sharing the same background; the cast needs the row layout's
		// background to be a shape drawable.
		GradientDrawable drawable = (GradientDrawable) holder.iconView.getBackground().mutate();
		drawable.setColor(Color.parseColor(label.getBackgroundColor()));
		holder.iconView.setBackgroundDrawable(drawable);
		holder.labelView.setText(label.getLabel());

		Boolean flag = checkedMap.get(label.getId());
		// Labels with no map entry show unchecked.
		holder.checkBox.setChecked(flag != null && flag);
	}

	@Override
	public int getItemCount() {
		return labels.size();
	}

	public class LabelViewHolder extends RecyclerView.ViewHolder {
		TextView iconView;
		TextView labelView;
		CheckBox checkBox;

		public LabelViewHolder(View itemView) {
			super(itemView);
			iconView = (TextView) itemView.findViewById(R.id.tv_label_title);
			labelView = (TextView) itemView.findViewById(R.id.tv_label_detail);
			checkBox = (CheckBox) itemView.findViewById(R.id.cb);
			// Both handlers flip the map entry for the label at this holder's current position and
			// set the box to match.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QNumLabel label = labels.get(getAdapterPosition());
					Boolean flag = checkedMap.get(label.getId());
					boolean isChecked = (flag != null && flag);
					checkBox.setChecked(!isChecked);
					checkedMap.put(labels.get(getAdapterPosition()).getId(), checkBox.isChecked());
				}
			});
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box has already toggled itself before this listener runs, so the new
					// state is taken from the map rather than from the box, which avoids flipping
					// it twice.
					QNumLabel label = labels.get(getAdapterPosition());
					Boolean flag = checkedMap.get(label.getId());
					boolean isChecked = (flag != null && flag);
					checkBox.setChecked(!isChecked);
					checkedMap.put(labels.get(getAdapterPosition()).getId(), checkBox.isChecked());
				}
			});
		}
	}
}
