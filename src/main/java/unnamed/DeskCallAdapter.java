/*
 * Lists desks with alternating row colors and two actions per row. The print action checks the
 * print service through ARouter, attaches the shop name and a Handler to the desk, and queues a
 * DeskPrintTask; messages the task sends reach the registered MessageCallback. The busy action
 * sets the desk's status to 1 in the desk store and, on success, plays a roll-out animation, tells
 * the callback with arg1 2 and removes the desk from the list.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.raldelor.android.queue.commonservice.PrinterService;

import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.R;
import com.mw.queue.entity.DeskInfo;
import com.mw.queue.ui.views.popupWindows.DeskPrintPopup;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;

public class DeskCallAdapter extends BaseAdapter {
	private Context context;
	private DeskPrintPopup popup;
	/**
	 * Null until setDesks is called, and getCount reads it without a check, so setDesks has to
	 * come before the list asks for rows.
	 */
	private ArrayList<DeskInfo> desks;
	private MessageCallback listener;
	private LayoutInflater inflater;

	public DeskCallAdapter(Context context) {
		this.context = context;
		this.popup = popup;
	}

	public void setDesks(ArrayList<DeskInfo> desks) {
		this.desks = desks;
		notifyDataSetChanged();
	}

	public int getCount() {
		return desks.size();
	}

	public Object getItem(int pos) {
		return desks.get(pos);
	}

	public long getItemId(int pos) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		CallMessageViewHolder holder;

		if (convertView == null) {
			holder = new CallMessageViewHolder();

			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.call_message_item, null);

			holder.nameView = (TextView) view.findViewById(R.id.desk_name);
			holder.queueView = (TextView) view.findViewById(R.id.desk_q);
			holder.printButton = (Button) view.findViewById(R.id.call_print);
			holder.busyButton = (Button) view.findViewById(R.id.btn_desk_busy);

			view.setTag(holder);
		} else {
			holder = (CallMessageViewHolder) view.getTag();
		}

		// Odd positions use item_bg0 and even ones item_bg1: row 3 gets item_bg0, row 4 gets
		// item_bg1.
		if ((position & 1) != 0)
			view.setBackgroundColor(ResourceUtils.getColor(context,
					R.color.item_bg0));
		else
			view.setBackgroundColor(ResourceUtils.getColor(context,
					R.color.item_bg1));

		holder.nameView.setText(desks.get(position).deskname);
		holder.queueView.setText(desks.get(position).quename);

		final DeskInfo desk = desks.get(position);
		holder.printButton.setTag(position);

		holder.printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrinterService printService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
				// A missing service and one that is not ready are treated alike: a toast and no
				// print.
				if (printService != null ? !printService.isReady() : true) {
					// 无打印机
					ToastUtil.show("无打印机！");
					return;
				}
				desk.shopname = QueueGlobal.getCurrentShop().getShopName();
				// Created during the click, on the main thread, so messages the print task sends
				// to it are handled there and forwarded to whichever listener is set at that
				// moment.
				desk.handler = new Handler() {
					public void handleMessage(Message message) {
						if (listener != null)
							listener.onMessage(message);
					}
				};
				DeskPrintTask task = new DeskPrintTask(desk);
				PrintTaskExecutor.getInstance().execute(task);
			}
		});
		final View rowView = view;
		holder.busyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler keeps the position from when the row was bound, and the list may
				// have shrunk since. With 3 desks, a row bound at position 2 and one desk removed,
				// size 2 minus 1 is less than 2, so the tap does nothing.
				if (desks.size() - 1 < position) {
					return;
				}
				ContentValues values = new ContentValues();
				values.put("status", 1);
				values.put("operate_time", TimeUtil.formatNow());
				boolean success = QueueManager.getInstance().deskStore
						.updateDesk(desks.get(position).deskid, values);
				// The row is animated out only when the store reports the update succeeded;
				// otherwise it stays.
				if (success) {
					animateRemove(rowView, position);
				}
			}
		});
		return view;
	}

	public void setListener(MessageCallback listener) {
		this.listener = listener;
	}

	private void animateRemove(View view, final int position) {
		final DeskInfo removed = desks.get(position);
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.roll_out_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The callback receives the removed desk before it leaves the list.
				if (listener != null) {
					Message message = new Message();
					message.obj = removed;
					message.arg1 = 2;
					listener.onMessage(message);
				}
				// Removal happens after the animation ends, so the desk captured at the start is
				// removed rather than whatever now sits at its old index.
				desks.remove(removed);
				notifyDataSetChanged();
			}
		});
		view.startAnimation(anim);
	}

	static class CallMessageViewHolder {
		TextView nameView;
		TextView queueView;
		Button printButton;
		Button busyButton;
	}

	public static abstract interface MessageCallback {
		public abstract void onMessage(Message message);
	}
}
