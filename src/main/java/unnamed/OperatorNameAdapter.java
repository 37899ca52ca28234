/*
 * Shows operator names as a single-choice list with a check icon on the selected row.
 * selectedPosition holds the chosen row, or -1 when none is chosen. Tapping a row toggles it in or
 * out of selection, redraws every row so only one icon is checked, then passes the new position
 * (or -1) to the listener. Taps change nothing while no listener is set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksOperatorEntity;

import java.util.List;

/**
 * 操作人名称Adapter
 */
public class OperatorNameAdapter extends BaseAdapter {
	private Context context = null;
	private List<OrderBooksOperatorEntity> operators;
	private LayoutInflater inflater = null;
	/**
	 * -1 means no operator is selected; any other value is a row position.
	 */
	private int selectedPosition = -1;
	private OnCountChangedListener listener;

	public OperatorNameAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final OperatorViewHolder holder;

		// A recycled view with no tag is inflated again instead of being cast to a holder.
		if (contentView == null || contentView.getTag() == null) {
			holder = new OperatorViewHolder();
			contentView = this.inflater.inflate(R.layout.operatename_item, null);
			holder.itemLayout = contentView
					.findViewById(R.id.preorder_sourcepme_linear);
			holder.nameView = contentView.findViewById(R.id.operate_name_tv);
			holder.checkView = contentView.findViewById(R.id.preorder_sourcepme_iv);
			contentView.setTag(holder);
		} else {
			holder = (OperatorViewHolder) contentView.getTag();
		}
		// operators must be set whenever getCount is above zero, since it is read here without a
		// null check.
		holder.nameView.setText(this.operators.get(position).getName());
		if (selectedPosition == position) {// 选中
			holder.checkView.setBackgroundResource(com.mw.pay.R.drawable.check_select);

		} else {// 不选中
			holder.checkView.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
		}

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Toggle rule: with row 2 selected, tapping row 2 clears the choice to -1, and
					// tapping row 4 moves it to 4.
					if (selectedPosition == -1) {
						selectedPosition = position;
					} else {
						if (selectedPosition != position) {
							selectedPosition = position;
						} else {
							selectedPosition = -1;
						}

					}
					// Redraws before the callback so the previously checked row loses its icon
					// even if the listener throws.
					notifyDataSetChanged();
					listener.onCountChanged(selectedPosition);
				}
			}
		});

		return contentView;
	}

	@Override
	public int getCount() {

		return this.operators == null ? 0 : this.operators.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the operator entity.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setOperators(List<OrderBooksOperatorEntity> operators) {
		this.operators = operators;
	}

	/**
	 * Does not redraw; the caller needs notifyDataSetChanged for the check icons to follow.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * 设置选中项变化的回调。
	 */
	public void setListener(OnCountChangedListener listener) {
		this.listener = listener;
	}

	private class OperatorViewHolder {
		LinearLayout itemLayout;
		TextView nameView;
		ImageView checkView;
	}
}
