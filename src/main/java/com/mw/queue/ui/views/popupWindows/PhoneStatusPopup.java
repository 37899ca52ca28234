/*
 * Shows a menu for a queue number's mobile. Staff can mark the number as notified or not reached
 * and, when calling is allowed, dial it directly or through an outside line. The popup refreshes
 * either a ListView BaseAdapter or a RecyclerView adapter, depending on which constructor was
 * used; the other adapter field stays null. ConfigurablePopupWindow calls initContent to bind the
 * views. Each button closes the popup, logs an event and then acts.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import cn.com.solnenor.app.model.UARTController;

import unnamed.QueueGlobal;
import unnamed.QueueManager;
import unnamed.ViewFindUtils;

/**
 * 手机号联系状态弹出菜单
 * 
 */
public class PhoneStatusPopup implements  ConfigurablePopupWindow.ContentInitializer{

   private ConfigurablePopupWindow popup;
	QNum num;
	TextView mobileView;
	Button noticedButton, notConnectButton;
	Button callButton, callOutButton;
	LinearLayout callOutLayout;
	LinearLayout contentLayout;
	BaseAdapter baseAdapter;
	public Context context;
	RecyclerView.Adapter recyclerAdapter;
	
	/**
	 * Both constructors build the same popup, 430 wide and closable by touching outside it; they
	 * differ only in which adapter field they fill.
	 */
	public PhoneStatusPopup(Context context, QNum num, BaseAdapter adapter) {
		this.num = num;
		this.baseAdapter = adapter;
		this.context = context;
		this.popup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
				.setOutsideTouchable(true)
				.setLayoutRes(R.layout.edit_phone_status)
				.setInitializer(this)
				.build();
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(430);
	}
	
	public PhoneStatusPopup(Context context, QNum num, RecyclerView.Adapter adapter) {
		this.num = num;
		this.recyclerAdapter = adapter;
		this.context = context;
		this.popup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
				.setOutsideTouchable(true)
				.setLayoutRes(R.layout.edit_phone_status)
				.setInitializer(this)
				.build();
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(430);
	}

	@Override
	public void initContent(View sender) {
		this.mobileView = (TextView)ViewFindUtils.findView(sender, R.id.mobile);
		this.noticedButton = (Button) ViewFindUtils.findView(sender, R.id.btnNoticed);
		this.notConnectButton = (Button)ViewFindUtils.findView(sender, R.id.btnNotConnect);

		this.callButton = (Button)ViewFindUtils.findView(sender, R.id.callPhone);
		this.callOutButton = (Button)ViewFindUtils.findView(sender, R.id.callPhone_outBtn);
		this.callOutLayout = (LinearLayout)ViewFindUtils.findView(sender, R.id.callphone_outlinear);
		this.contentLayout = (LinearLayout)ViewFindUtils.findView(sender, R.id.linearlayout);

		String mobile = this.num.mobile;
		// An 11-character mobile that already contains '*' is re-masked to its first three and
		// last four characters. For example, 138*4567890 becomes 138****7890.
		if(mobile.length() == 11 && mobile.contains("*")) {
			mobile = mobile.substring(0, 3) + "****"+mobile.substring(7);
		}

		this.mobileView.setText(String.format("手机号:%s", mobile));
		// phonestatus indexes NUM_PHONE_STATUS_COLOR, so it must stay within that array's range;
		// the buttons below set it only to 1 or 2.
		this.mobileView.setTextColor(QNum.NUM_PHONE_STATUS_COLOR[this.num.phonestatus]);

		//设置回拨按钮是否显示
		if(QueueGlobal.isMobileCallEnabled()
				&& !TextUtils.isEmpty(this.num.mobile)
				&& !(this.num.mobile.contains("*"))){
			// The dial buttons appear only when mobile calling is enabled and the full, unmasked
			// number is known; an empty or masked number hides both.
			this.callButton.setVisibility(View.VISIBLE);
			callOutLayout.setVisibility(View.VISIBLE);
			//回拨
			this.callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 埋点统计
					EventStatistics.incrementEvent(PhoneStatusPopup.this.context, "115-1041");

					popup.dismiss();
					UARTController.dial(PhoneStatusPopup.this.num.mobile);
				}
			});

			//外线回拨
			this.callOutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 埋点统计
					EventStatistics.incrementEvent(PhoneStatusPopup.this.context, "115-1042");

					popup.dismiss();
					// The outside-line variant prefixes a 0 to the stored number before dialing.
					UARTController.dial("0" + PhoneStatusPopup.this.num.mobile);
				}
			});
		}else{
			callButton.setVisibility(View.GONE);
			callOutLayout.setVisibility(View.GONE);
		}
		
		this.noticedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 埋点统计
				EventStatistics.incrementEvent(PhoneStatusPopup.this.context, "115-1039");

				popup.dismiss();
				// Status 1 is set in memory and written to the store's reserved4 field for this
				// serialId, queue and value. Whichever adapter exists then redraws, so the
				// mobile's color updates.
				num.phonestatus = 1;
				QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, num.queid, num.value, "reserved4", 1L);
				if (baseAdapter != null) {
					baseAdapter.notifyDataSetChanged();
				}
				if(recyclerAdapter != null){
					recyclerAdapter.notifyDataSetChanged();
				}
			}
		});

		this.notConnectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 埋点统计
				EventStatistics.incrementEvent(PhoneStatusPopup.this.context, "115-1040");

				popup.dismiss();
				// Follows the same path as the notified button, but stores status 2.
				num.phonestatus = 2;
				QueueManager.getInstance().getQueueStore().updateNumberField(num.serialId, num.queid, num.value, "reserved4", 2L);
				if (baseAdapter != null) {
					baseAdapter.notifyDataSetChanged();
				}
				if(recyclerAdapter != null){
					recyclerAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public ConfigurablePopupWindow getPopup() {
		return this.popup;
	}
}
