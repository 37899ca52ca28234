/*
 * Shows payment orders as rows with order id, state, times, amounts, a shortened phone, and pay
 * and print buttons. Pay and print taps are forwarded to an OrderActionListener. Each bind first
 * resets every widget to a default visibility, then hides or relabels widgets by order type (1, or
 * 3 and 4) and by state band, so recycled rows never keep the previous order's layout. Other types
 * keep the defaults apart from the pay-type line. A DialogHelper toasts when printing is asked for
 * a type without print support.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mw.order.entity.PayOrder;
import com.mw.queue.R;
import com.mw.tools.DialogHelper;

import java.util.List;

public class PayOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PayOrder> orders;
	private DialogHelper printer;

	private OrderActionListener listener;

	/**
	 * On pay, serial carries the order's print value; on print, it carries the order id, and
	 * seletor carries the print value.
	 */
	public interface OrderActionListener {
		// 支付
		void onPayClick(String serial, int id, double money);

		// 打印
		void onPrintClick(String serial, String seletor);
	}

	public PayOrderAdapter(Context context, List<PayOrder> orders,
				OrderActionListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.printer = new DialogHelper(context);
		this.listener=listener;
	}

	@Override
	public int getCount() {
		return this.orders == null ? 0 : this.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.orders == null ? null : this.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		PayOrderViewHolder holder = null;
		if (v == null) {
			holder = new PayOrderViewHolder();
			v = inflater.inflate(R.layout.smart_order_item, null);
			holder.statusText = (TextView) v.findViewById(R.id.tv_has_eat);
			holder.orderIdText = (TextView) v.findViewById(R.id.tv_order_id);
			holder.payTimeText = (TextView) v.findViewById(R.id.tv_pay_time);
			holder.payTypeText = (TextView)v.findViewById(R.id.tv_pay_type);

			holder.phoneText = (TextView) v.findViewById(R.id.tv_phone);
			holder.printText = (TextView) v.findViewById(R.id.tv_print);
			holder.printNumText = (TextView) v.findViewById(R.id.tv_print_num);
			// 实际收款
			holder.realPriceText = (TextView) v.findViewById(R.id.tv_real_price);
			// 原始金额
			holder.sourcePriceText= (TextView)v.findViewById(R.id.tv_source_price);

			holder.payButton = (Button) v.findViewById(R.id.bt_pay);
			holder.printButton = (Button) v.findViewById(R.id.bt_print);
			v.setTag(holder);
		} else {
			holder = (PayOrderViewHolder) v.getTag();
		}
		// Defaults restored on every bind: all texts visible, the print button visible, and the
		// pay button and pay-type line hidden.
		holder.statusText.setVisibility(View.VISIBLE);
		holder.orderIdText.setVisibility(View.VISIBLE);
		holder.payTimeText.setVisibility(View.VISIBLE);
		holder.phoneText.setVisibility(View.VISIBLE);
		holder.printText.setVisibility(View.VISIBLE);
		holder.printNumText.setVisibility(View.VISIBLE);
		holder.realPriceText.setVisibility(View.VISIBLE);
		holder.sourcePriceText.setVisibility(View.VISIBLE);
		holder.payButton.setVisibility(View.GONE);
		holder.printButton.setVisibility(View.VISIBLE);
		holder.payTypeText.setVisibility(View.GONE);


		final PayOrder payOrder = orders.get(position);
		holder.orderIdText.setText("订单号 : " + payOrder.id);
		holder.statusText.setText(payOrder.orderState);

		holder.payTimeText.setText("交易时间 : " + payOrder.lastTime);
		holder.realPriceText.setText("实际收银 : "+ String.valueOf(payOrder.leftTotal));
		if(payOrder.type == 1){
			holder.sourcePriceText.setText("预点单金额 : "+ String.valueOf(payOrder.Totalall));
			// For type 1, an empty print value hides the print count, its label and the source
			// amount.
			if(!TextUtils.isEmpty(payOrder.print)){
				holder.printNumText.setText(payOrder.print);
			}else{
				holder.printNumText.setVisibility(View.GONE);
				holder.printText.setVisibility(View.GONE);
				holder.sourcePriceText.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(payOrder.mobile)) {
				holder.phoneText.setVisibility(View.VISIBLE);
				// Mobiles longer than 7 characters show only what follows index 7, for example the
				// last four digits of an 11-digit number. Shorter ones are shown whole.
				if (payOrder.mobile.length() > 7) {
					holder.phoneText.setText("手机末四位 : "
							+ payOrder.mobile.substring(7));
				} else {
					holder.phoneText.setText("联系方式 : "+payOrder.mobile);
				}
			} else {
				holder.phoneText.setVisibility(View.GONE);
			}
			// States up to 1 get the pay button and hide the paid amount and time. States 2 to 4
			// lose the print button, and 5 relabels the time as a refund time. States above 5 keep
			// the defaults.
			if (payOrder.state <= 1) {// 正常下单，还没支付
				holder.realPriceText.setVisibility(View.GONE);
				holder.payTimeText.setVisibility(View.GONE);
				holder.payButton.setVisibility(View.VISIBLE);
			} else if (payOrder.state < 5) {// 已支付订单
				holder.printButton.setVisibility(View.GONE);
			} else if (payOrder.state == 5) {// 退单
				holder.printButton.setVisibility(View.GONE);
				holder.payTimeText.setText("退款时间 : "
						+ payOrder.lastTime);
			}
		}else if(payOrder.type == 3 || payOrder.type == 4){
			// Types 3 and 4 hide the print line and button; only type 4 brings the phone line back
			// when a mobile is present.
			holder.sourcePriceText.setText("订单金额 : "+ String.valueOf(payOrder.Totalall));
			holder.printText.setVisibility(View.GONE);
			holder.printNumText.setVisibility(View.GONE);
			holder.phoneText.setVisibility(View.GONE);
			holder.printButton.setVisibility(View.GONE);

			if (payOrder.type == 4) {
				if (!TextUtils.isEmpty(payOrder.mobile)) {
					holder.phoneText.setVisibility(View.VISIBLE);
					if (payOrder.mobile.length() > 7) {
						holder.phoneText.setText("手机末四位 : "
								+ payOrder.mobile.substring(7));
					} else {
						holder.phoneText.setText("联系方式 : " + payOrder.mobile);
					}
				} else {
					holder.phoneText.setVisibility(View.GONE);
				}
			}
			// Unpaid type 3 and 4 orders show the creation time in place of the payment time and
			// keep the pay button hidden.
			if (payOrder.state <= 1) {// 正常下单，还没支付
				holder.realPriceText.setVisibility(View.GONE);
				holder.payTimeText.setText("下单时间 : "
						+ payOrder.createDate);
			}  else if (payOrder.state < 5) {
				holder.printButton.setVisibility(View.GONE);
			} else if (payOrder.state == 5) {// 退单
				holder.printButton.setVisibility(View.GONE);
				holder.payTimeText.setText("退款时间 : "
						+ payOrder.lastTime);
			}
		}

		// Tapping print forwards only for type 1; other types get a short toast, although types 3
		// and 4 hide the button.
		holder.printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payOrder.type == 1) {
					if(listener!=null){
						listener.onPrintClick(String.valueOf(payOrder.id),payOrder.print);
					}
				} else {
					printer.showToast(Toast.LENGTH_SHORT, "该类型订单不支持打印！");
				}
			}
		});

		holder.payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onPayClick(payOrder.print,payOrder.id,payOrder.Totalall);
				}
			}
		});
		// The pay-type line appears only when paytype is a key in the shared name map; otherwise
		// it stays hidden from the reset above.
		if(PayOrder.payTypeName.containsKey(payOrder.paytype)){
			holder.payTypeText.setText("支付类型 :"+PayOrder.payTypeName.get(payOrder.paytype));
			holder.payTypeText.setVisibility(View.VISIBLE);
		}

		return v;
	}

	/**
	 * Returns the list the adapter reads from, not a copy.
	 */
	public List<PayOrder> getOrders() {
		return orders;
	}

	public final class PayOrderViewHolder {
		public TextView statusText;
		public TextView orderIdText;
		public TextView payTimeText;
		public TextView payTypeText;
		public TextView phoneText;
		public TextView printText;
		public TextView printNumText;
		public TextView realPriceText;
		public TextView sourcePriceText;
		public Button payButton;
		public Button printButton;
	}
}
