/*
 * Shows an array of strings as grid cells and highlights the cell at selectedPosition. Tapping a
 * cell stores its index, reports the index to the OnCountChangedListener, and redraws every cell.
 * The enabled flag is only stored and returned. Its no-argument isEnabled() does not override the
 * adapter's per-item isEnabled(int).
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;

public class PeopleNumGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context = null;
	/**
	 * As an uninitialised int this starts at 0, so the first cell is highlighted until another
	 * index is set or tapped.
	 */
	private int selectedPosition;
	private OnCountChangedListener selectionListener;
	private boolean enabled = false;
	private String[] items = null;

	public PeopleNumGridAdapter(Context _context) {
		context = _context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setSelectionListener(OnCountChangedListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	private void initHolder(View _convertView, PeopleNumHolder _holder) {
		_holder.itemLayout = (LinearLayout) _convertView.findViewById(R.id.custom_item_gv_linear);
		_holder.peopleNumText = (TextView) _convertView.findViewById(R.id.peopleNum);
		_holder.labelText = (TextView) _convertView.findViewById(com.mw.queue.R.id.tv1);
	}

	private class PeopleNumHolder {
		LinearLayout itemLayout;
		TextView peopleNumText;
		TextView labelText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PeopleNumHolder holder = null;
		// A recycled cell is reused only when it carries a holder tag. Otherwise a new cell is
		// inflated and initHolder fills its holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (PeopleNumHolder) convertView.getTag();
		} else {
			holder = new PeopleNumHolder();
			convertView = inflater.inflate(R.layout.custom_item_gv, null);
			initHolder(convertView, holder);
			convertView.setTag(holder);
		}

		holder.peopleNumText.setText(items[position]);
		// Both branches set the background and both text colours, so a recycled cell never keeps
		// an earlier highlight.
		if (position == selectedPosition) {
			holder.itemLayout.setBackgroundResource(com.mw.queue.R.drawable.round_redbg_deepgraystroke);
			holder.peopleNumText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
			holder.labelText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
		} else {
			holder.itemLayout.setBackgroundResource(com.mw.pay.R.drawable.round_graybg_deepgraystroke);
			holder.peopleNumText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light));
			holder.labelText.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_light));
		}

		// The listener is called without a null check, so setSelectionListener must run before any
		// cell is tapped.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				selectionListener.onCountChanged(position);
				// A full redraw is needed because the previously selected cell would otherwise
				// keep its highlighted background and white text.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		// A null array counts as zero cells, so items is not indexed before setItems supplies it.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
