/*
 * Shows booked queue numbers in a RecyclerView and turns taps on each row into queue actions. Each
 * bind reads one QNum from the shared list, fills its text fields, picks the visible action
 * buttons from status and seatInTime, then attaches click handlers. Calls, seat confirmations and
 * reverts go to the global queue manager's dispatchNum. Finishing a meal goes through
 * updateSeatState, which writes the local store, posts a refresh event and reports the new state
 * to the server and to other terminals. The host fragment supplies the FragmentManager for the
 * dialogs, and the Context must be an Activity when a seated row is bound.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.TermReq;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.event.UpdateQueueEvent;
import com.mw.queue.ui.views.popupWindows.BookingInfoPopup;
import com.mw.queue.ui.views.popupWindows.ConfirmPopup;
import com.mw.queue.util.TextUtil;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.DeviceUtil;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ScreenUtil;

import java.util.ArrayList;

public class BookingListAdapter extends RecyclerView.Adapter {
	private Context context;
	private BaseQueueManager queueController;
	/**
	 * The host's own list, held by reference, so changes the host makes to it show here after a
	 * notify call.
	 */
	private ArrayList<QNum> numbers;
	QueueFragment fragmentHost;
	int layoutId;
	/**
	 * Forwards the number and mode that a seat ConfirmPopup reports on confirm straight to the
	 * queue manager.
	 */
	private ConfirmPopup.OnConfirmListener selectListener = new ConfirmPopup.OnConfirmListener() {
		@Override
		public void onConfirm(QNum num, int mode) {
			queueController.dispatchNum(num, mode);
		}
	};

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RecyclerView.ViewHolder viewHolder = holder;
		// The cast holds because createHolder only ever builds BookingViewHolder.
		bindBooking((BookingViewHolder) viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public BookingListAdapter(Context context, ArrayList<QNum> numbers, QueueFragment host) {
		this.numbers = numbers;
		this.fragmentHost = host;
		this.queueController = QueueGlobal.getQueueManager();
		this.context = context;

		layoutId = R.layout.item_number_book;
	}

	public BookingViewHolder createHolder(ViewGroup parent, int position) {
		// Inflated with no parent, so layout_ params on the row's root view are not applied; the
		// view type is ignored because every row uses the same layout.
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null, false);
		return new BookingViewHolder(view);
	}

	public void bindBooking(final BookingViewHolder holder, final int position) {
		final QNum num = numbers.get(position);
		final Queue queue = com.mw.queue.util.QueueManager.getInstance().getQueueById(num.queid);

		// Info, then buttons, then handlers; the handlers are attached again on every bind, so
		// they always capture the number now at this position.
		bindInfo(queue, num, holder, position);
		bindStatus(queue, num, holder, position);
		setClickListeners(queue, num, holder, position);
	}

	private void setClickListeners(final Queue queue, final QNum num, final BookingViewHolder holder, final int position) {
		holder.callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				callNumber(num, position, v);
			}
		});
		holder.numberView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tablets and Weipos devices already show the mobile and user name inline (see
				// bindInfo), so the detail popup opens only on other devices.
				if (DeviceUtil.isTablet(context) || WeiposImpl.IsWeiposDevice()) {
					return;
				}
				BookingInfoPopup popup = new BookingInfoPopup(v.getContext(), num);
				popup.show();
			}
		});
		holder.seatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Nothing changes on this tap; the seat action happens only when the popup
				// confirms through selectListener.
				ConfirmPopup popup = new ConfirmPopup(context, v, num, 3);
				popup.setTexts(String.format(context.getString(R.string.dining_confirm_booking), num.value),
						"", ResourceUtils.getAppString(R.string.seatdown_confirm), "");
				popup.setListener(selectListener);
			}
		});
		holder.finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Stays unclickable until the dialog is dismissed, so repeated taps cannot stack
				// several finish dialogs.
				holder.finishButton.setClickable(false);
				showFinishDialog(num, new ConfirmDialogFragment.ConfirmListener() {

					@Override
					public void onPositive() {
						// States 2 and 1 are the two seatInTime values that bindSeatStatus shows
						// as finished; cancel writes nothing.
						updateSeatState(num.serialId, 2);
					}

					@Override
					public void onNegative() {
						updateSeatState(num.serialId, 1);
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onDismiss() {
						holder.finishButton.setClickable(true);
					}
				});
			}
		});
		holder.revertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reverting needs an explicit confirm; onCancel does nothing, so the number is
				// left as it is.
				NetworkChecker.showConfirmDialog(fragmentHost.getFragmentManager(),
						String.format(context.getString(R.string.undo_number), num.value), //标题
						context.getString(R.string.undo_tip),
						context.getString(R.string.sure),
						context.getString(R.string.cancel),
						true,
						new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onConfirm(ConfirmDialog dialog) {
								dialog.dismiss();
								queueController.dispatchNum(num, 7);
								de.greenrobot.event.EventBus.getDefault().post(new BizMessageEvent(112));
							}

							@Override
							public void onCancel() {
							}
						}
				).setContentGravity(17).setStyle(3);
			}
		});
	}

	private void showFinishDialog(QNum num, ConfirmDialogFragment.ConfirmListener listener) {
		// 提示是否超时就餐
		String now = TimeUtil.formatNow();
		// Overtime means strictly more elapsed minutes since optime than bookingDiscountMinutes:
		// with a limit of 30, 31 minutes is overtime and 30 is not.
		boolean outTime = TimeUtil.minutesBetween(now, num.optime) > num.bookingDiscountMinutes;
		String title = String.format("\"预约%s\"当前就餐%d分钟，%s。", num.value, TimeUtil.minutesBetween(now, num.optime), (outTime) ? "已超时" : "未超时");
		String message = "请确定是否就餐完毕。";
		String tips = "";
		String positiveText = "";
		String negativeText = "取消";
		String neutralText = "";
		// Overtime gives the dialog two choices plus an explanatory tip; otherwise only the
		// neutral text is filled and positiveText stays empty.
		if (outTime) {
			positiveText = "就餐超时";
			neutralText = "就餐未超时";
			tips = "(如因上菜慢等原因导致就餐超时，请选择“"
					+ neutralText + "”)";
		} else {
			neutralText = "就餐完毕";
		}
		// All dialog text travels in this Bundle under fixed keys, and cancelable is always true.
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("tips", tips);
		args.putString("positiveText", positiveText);
		args.putString("negativeText", negativeText);
		args.putString("neutralText", neutralText);
		args.putBoolean("cancelable", true);
		ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(args);
		dialog.setListener(listener);
		dialog.show(fragmentHost.getFragmentManager());
	}

	/**
	 * The same state value goes into the server request as seatInTime and into the local
	 * dining_intime and sync_flag columns, with op_time set to now.
	 */
	private void updateSeatState(long serialId, int state) {
		JsonArray requests = new JsonArray();
		JsonObject req = new JsonObject();
		req.addProperty("serialId", serialId);
		req.addProperty("seatInTime", state);
		requests.add(req);
		// The local row is written and the refresh event posted before any network call, so the
		// list is redrawn from local data before the server is contacted.
		QueueManager.getInstance().getQueueStore().updateTime(serialId, "", "", "dining_intime", state);
		QueueManager.getInstance().getQueueStore().updateTime(serialId, "", "", "sync_flag", state);
		QueueManager.getInstance().getQueueStore().updateString(serialId, "", "", "op_time", TimeUtil.formatNow());
		de.greenrobot.event.EventBus.getDefault().post(new UpdateQueueEvent(QueueGlobal.getCurrentShop().getBookingQueid()));
		QueueApi.confirmQuickSeat(requests.toString());
		TermReq request = new TermReq("", "", 0, 0);
		String cmd = request.toUpdateBookingStateJson(serialId, state);
		// A slave terminal sends the update to its master over UDP; any other terminal sends it
		// directly with QueueMsgSender.
		if (QueueGlobal.isSlave()) {
			//从POS端请求主机更新状态
			UdpClient.sendToServer(cmd);
		} else {
			QueueMsgSender.sendRaw(cmd);
		}
	}

	private void callNumber(QNum num, int position, View view) {
		// The count is raised before dispatch so the badge from bindCallTime includes this call;
		// notifyDataSetChanged then rebinds every row, not just this one.
		num.called_num++;
		queueController.dispatchNum(num, 2);
		notifyDataSetChanged();
	}

	private void bindStatus(final Queue queue, final QNum num, final BookingViewHolder holder, final int position) {
		// Status picks the row's buttons: 0 shows call and seat, 1 shows only seat, 2 shows none,
		// and 3 hands off to bindSeatStatus. Any other value leaves the holder's views as they
		// were last bound.
		switch (num.status) {
			case 0:
				holder.waitTimeView.setVisibility(View.VISIBLE);
				holder.waitTimeView.setText("已预约");
				holder.callButton.setVisibility(View.VISIBLE);
				holder.seatButton.setVisibility(View.VISIBLE);
				holder.finishButton.setVisibility(View.GONE);
				holder.revertButton.setVisibility(View.GONE);
				bindCallTime(num, holder);
				break;
			case 1:
				holder.callButton.setVisibility(View.GONE);
				holder.seatButton.setVisibility(View.VISIBLE);
				holder.waitTimeView.setText(context.getString(R.string.num_passed));
				holder.revertButton.setVisibility(View.GONE);
				holder.finishButton.setVisibility(View.GONE);
				bindCallTime(num, holder);
				break;
			case 2:
				holder.callButton.setVisibility(View.GONE);
				holder.seatButton.setVisibility(View.GONE);
				holder.waitTimeView.setText(context.getString(R.string.already_give_up));
				holder.revertButton.setVisibility(View.GONE);
				holder.finishButton.setVisibility(View.GONE);
				break;
			case 3:
				holder.callButton.setVisibility(View.GONE);
				holder.seatButton.setVisibility(View.GONE);
				holder.callTimeView.setVisibility(View.GONE);
				bindSeatStatus(holder, num);
				break;
		}
	}

	private void bindSeatStatus(BookingViewHolder holder, final QNum num) {
		// seatInTime 1 and 2 are the finished states written by updateSeatState and hide every
		// action button; any other value means the meal is still running.
		if (num.seatInTime == 1) {
			holder.waitTimeView.setText(context.getString(R.string.dining_intime));
			holder.seatButton.setVisibility(View.GONE);
			holder.revertButton.setVisibility(View.GONE);
			holder.callButton.setVisibility(View.GONE);
			holder.finishButton.setVisibility(View.GONE);
		} else if (num.seatInTime == 2) {
			// 增加补贴提示
			if (num.quickWait != 0) {
				holder.waitTimeView.setText(Html.fromHtml(context
						.getString(R.string.dining_outtime)
						+ "<font color=\"red\">"
						+ String.format(
						"(已获%s元补贴)",
						String.valueOf(num.bookSubsidy / 100f))
						+ "</font>"));
			} else {
				holder.waitTimeView
						.setText(context.getString(R.string.dining_outtime));
			}
			holder.seatButton.setVisibility(View.GONE);
			holder.revertButton.setVisibility(View.GONE);
			holder.callButton.setVisibility(View.GONE);
			holder.finishButton.setVisibility(View.GONE);
		} else {
			// 提示是否超时就餐
			String now = TimeUtil.formatNow();
			// Same overtime test as showFinishDialog; the note turns red when overtime and green
			// otherwise.
			boolean outTime = TimeUtil.minutesBetween(now, num.optime) > num.bookingDiscountMinutes;
			if (outTime) {
				holder.waitTimeView.setText(Html.fromHtml(context
						.getString(R.string.dining_ing)
						+ "<font color=\"red\">"
						+ String.format("(已超时)</fon>")));
			} else {
				holder.waitTimeView.setText(Html.fromHtml(context
						.getString(R.string.dining_ing)
						+ "<font color=\"#108241\">"
						+ String.format("(未超时)</fon>")));
			}
			// A running meal can be reverted or finished from this row.
			holder.revertButton.setVisibility(View.VISIBLE);
			holder.seatButton.setVisibility(View.GONE);
			holder.finishButton.setVisibility(View.VISIBLE);
			// The cast requires the adapter's Context to be an Activity; screen type 1 selects the
			// _m drawable.
			holder.seatButton
					.setBackgroundResource(ScreenUtil
							.getScreenType((Activity) context) == 1 ? R.drawable.selector_finish_dining_m
							: R.drawable.selector_finish_dining);
			holder.seatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// 提示是否超时就餐
					holder.seatButton.setClickable(false);
					// As with the finish button, the seat button stays unclickable until the
					// dialog is dismissed, and the two choices write state 2 or 1.
					showFinishDialog(num, new ConfirmDialogFragment.ConfirmListener() {

								@Override
								public void onPositive() {
									updateSeatState(num.serialId, 2);
								}

								@Override
								public void onNegative() {
									updateSeatState(num.serialId, 1);
								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onDismiss() {
									holder.seatButton.setClickable(true);
								}
							}
					);
				}
			});
		}
	}

	private void bindCallTime(QNum num, BookingViewHolder holder) {
		// Zero calls hides the badge; called_num 2 shows "2".
		if (num.called_num > 0) {
			holder.callTimeView.setText(String.valueOf(num.called_num));
			holder.callTimeView.setVisibility(View.VISIBLE);
		} else {
			holder.callTimeView.setVisibility(View.GONE);
		}
	}


	private void bindInfo(final Queue queue, final QNum num, BookingViewHolder holder, final int position) {
		// A count of zero or less leaves the people field empty instead of showing 0.
		holder.peopleView.setText(num.cust_num > 0 ? String.valueOf(num.cust_num) + "人" : "");
		holder.numberView.setText(num.value);

		final boolean hasMobile = !TextUtils.isEmpty(num.mobile);
		if (hasMobile) {
			holder.mobileView.setVisibility(View.VISIBLE);
		} else {
			holder.mobileView.setVisibility(View.GONE);
		}
		final String bookingTime = num.getBookingTime();
		if (!TextUtils.isEmpty(bookingTime)) {
			holder.iconTime.setVisibility(View.VISIBLE);
			holder.iconTime.setText(bookingTime);
		} else {
			holder.iconTime.setVisibility(View.GONE);
		}
		holder.queueAbView.setVisibility(View.GONE);

		// The lookup key is queid followed directly by the number's value; a match shows the undo
		// marker.
		if (QueueNumberDb.getInstance(context).hasRecordForOpId(num.queid + num.value)) {
			holder.undoView.setVisibility(View.VISIBLE);
		} else {
			holder.undoView.setVisibility(View.GONE);
		}

		// The masked mobile and the user name are shown only on tablets and Weipos devices;
		// elsewhere the whole mobile block is hidden, whatever mobileView's own visibility.
		if (DeviceUtil.isTablet(context) || WeiposImpl.IsWeiposDevice()) {
			holder.mobileLayout.setVisibility(View.VISIBLE);
			holder.mobileView.setText(TextUtil.maskPhone(num.mobile));
			holder.userView.setVisibility(View.VISIBLE);
			holder.userView.setText(num.getBookingUserName());
		} else {
			holder.mobileLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so bindBooking is never asked for a row.
		return numbers != null ? numbers.size() : 0;
	}

	/**
	 * Views are looked up once per holder; each cast assumes item_number_book declares that id
	 * with that view type.
	 */
	class BookingViewHolder extends RecyclerView.ViewHolder {
		TextView iconTime;
		TextView numberView;
		TextView undoView;
		TextView mobileView;
		TextView queueAbView;
		TextView userView;
		TextView peopleView;
		TextView waitTimeView;
		TextView callTimeView;
		TextView callButton;
		TextView seatButton;
		TextView revertButton;
		TextView finishButton;
		LinearLayout mobileLayout;

		public BookingViewHolder(View itemView) {
			super(itemView);
			iconTime = (TextView) ViewFindUtils.findView(itemView, R.id.tv_book_time);
			numberView = (TextView) ViewFindUtils.findView(itemView, R.id.number);
			undoView = (TextView) ViewFindUtils.findView(itemView, R.id.img_undo);
			queueAbView = (TextView) ViewFindUtils.findView(itemView, R.id.queAB);
			mobileView = (TextView) ViewFindUtils.findView(itemView, R.id.mobile);
			userView = (TextView) ViewFindUtils.findView(itemView, R.id.tv_user);
			peopleView = (TextView) ViewFindUtils.findView(itemView, R.id.people);

			waitTimeView = (TextView) ViewFindUtils.findView(itemView, R.id.waittime);
			callTimeView = (TextView) ViewFindUtils.findView(itemView, R.id.tv_callTime);
			callButton = (TextView) ViewFindUtils.findView(itemView, R.id.tv_call);
			seatButton = (TextView) ViewFindUtils.findView(itemView, R.id.tv_seat);
			revertButton = (TextView) ViewFindUtils.findView(itemView, R.id.tv_revert);
			finishButton = (TextView) ViewFindUtils.findView(itemView, R.id.tv_finish);
			mobileLayout = (LinearLayout) ViewFindUtils.findView(itemView, R.id.layout_mobile);
		}
	}
}
