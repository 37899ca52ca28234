/*
 * Lists order entities as rows showing date and time, an optional room-preference label, the party
 * size, and an optional deposit or coupon amount. Each row has two buttons. A click reports the
 * row position and an action code (SHOW_DETAIL or ALLOCATE_DESK) through the
 * OnRangeChangedListener given to setActionListener. The rows are read from the list passed to
 * setOrders, and a null list yields no rows. View holders are cached in row tags so that recycled
 * rows skip their lookups.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksEntity;

import java.util.ArrayList;

public class ErrorOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<OrderBooksEntity> orders = null;
	private Context context = null;
	private OnRangeChangedListener actionListener = null;

	/**
	 * These action codes are the second argument of onRangeChanged. They tell the listener which
	 * of the row's two buttons was pressed.
	 */
	public static final int SHOW_DETAIL = 1000;
	public static final int ALLOCATE_DESK = 1001;

	public ErrorOrderAdapter(Context _context) {
		super();
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = _context;
	}

	public void setOrders(ArrayList<OrderBooksEntity> orders) {
		this.orders = orders;
	}

	private class ErrorOrderHolder {
		TextView orderDateText;
		TextView positionText;
		TextView peopleCountText;
		TextView depositText;

		Button detailButton;
		Button allocateButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ErrorOrderHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ErrorOrderHolder) convertView.getTag();
		} else {
			holder = new ErrorOrderHolder();
			convertView = inflater.inflate(R.layout.error_order_item, null);

			holder.orderDateText = (TextView) convertView.findViewById(R.id.orderdate_tv);
			holder.positionText = (TextView) convertView.findViewById(R.id.position_tv);
			holder.peopleCountText = (TextView) convertView.findViewById(R.id.peoplecount_tv);
			holder.depositText = (TextView) convertView.findViewById(R.id.dingjin_tv);
			holder.detailButton = (Button) convertView.findViewById(R.id.xiangqing_btn);
			holder.allocateButton = (Button) convertView.findViewById(R.id.fenpei_btn);

			convertView.setTag(holder);
		}

		// This guard keeps orders.get from running past the list when a bind arrives for a
		// position beyond the current count.
		if (position < this.getCount()) {
			OrderBooksEntity order = orders.get(position);
			int pos = order.getPosition();
			// Only position values 20 and 30 show the label, and each value has its own fixed
			// text. Any other value hides the label, and GONE removes the label's space from the
			// row.
			if (pos == 20 || pos == 30) {
				holder.positionText.setVisibility(View.VISIBLE);
				if (pos == 20) {
					holder.positionText.setText("包房优先");
				} else {
					holder.positionText.setText("必须包房");
				}
			} else {
				holder.positionText.setVisibility(View.GONE);
			}
			// The order date is treated as a digit string. Characters 5–6 are shown as the month
			// and characters 7–8 as the day, followed by the order time. A date with fewer than
			// eight digits makes substring throw StringIndexOutOfBoundsException.
			String orderDateStr = String.valueOf(order.getOrderDate());
			holder.orderDateText.setText(orderDateStr.substring(4, 6) + "月" + orderDateStr.substring(6, 8) + "日 " + order.getOrderTime());
			holder.peopleCountText.setText(order.getPeopleCount() + "人");
			boolean isPrePayAmount = order.getPrepayAmount() != 0;
			boolean isCouponPrice = order.getCouponPrice() != 0;

			// The prepaid amount takes precedence over the coupon. For example, with prepay 50 and
			// coupon 20, only the deposit text with 50 is shown. The coupon text appears only when
			// prepay is 0.
			if (isPrePayAmount || isCouponPrice) {
				holder.depositText.setVisibility(View.VISIBLE);
				if (isPrePayAmount) {
					holder.depositText.setText("定金" + OrderDateCheck.formatNumber(order.getPrepayAmount()) + "元");
				} else if (isCouponPrice) {
					holder.depositText.setText("代金券" + OrderDateCheck.formatNumber(order.getCouponPrice()) + "元");
				}
			} else {
				holder.depositText.setVisibility(View.GONE);
			}
			// Listeners are reassigned on every bind, so a recycled button reports the row it is
			// showing now rather than the row it was created for.
			holder.allocateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are silently ignored until setActionListener has supplied a listener.
					if (actionListener != null) {
						actionListener.onRangeChanged(position, ALLOCATE_DESK);
					}
				}
			});

			holder.detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onRangeChanged(position, SHOW_DETAIL);
					}
				}
			});
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setActionListener(OnRangeChangedListener actionListener) {
		this.actionListener = actionListener;
	}

}
