/*
 * Shows a confirmation dialog tied to a queue number and list position, and reports OK through an
 * OnConfirmListener. The constructor shows the dialog immediately, so setTexts and setListener act
 * on views that show() has already bound. While the dialog is open, the optional anchor view is
 * made unclickable. The dismiss listener makes it clickable again, which stops the same anchor
 * from opening a second dialog. After show(), the window width is fitted to the screen's short
 * side.
 */
package com.mw.queue.ui.views.popupWindows;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.tools.ScreenUtil;

public class ConfirmPopup {
	private Context context;
	private Dialog dialog = null;
	private View contentView = null;
	private View anchorView = null;
	private OnConfirmListener listener;
	
	private TextView titleView, messageView;
	private Button cancelButton, okButton;	
	private QNum qnum;
	private int position;
	
	public ConfirmPopup(Context context, View anchorView, QNum qnum, int position) {
		this.context = context;
		this.anchorView = anchorView;
		this.qnum = qnum;
		this.position = position;
		show();
	}
	
	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}	
	
	public void setCancelVisible(boolean visible) {
		if(visible) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Null or empty OK and cancel texts fall back to the default labels, and an empty message
	 * hides the message view.
	 */
	public void setTexts(String title,  String message, String okText, String cancelText) {
		this.titleView.setText(title);
		this.messageView.setText(message);
		this.cancelButton.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
		this.okButton.setText(TextUtils.isEmpty(okText) ? "确认" : okText);
		this.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
	
	public void show() {
		if(dialog == null) {
			contentView =  LayoutInflater.from(context).inflate(R.layout.op_confirm_popupwindow, null);
			dialog = new Dialog(context, R.style.Translucent_NoTitle);
			dialog.setContentView(contentView);
		}
		
		titleView = (TextView) contentView.findViewById(R.id.title_tv);
		messageView = (TextView) contentView.findViewById(R.id.message_tv);
		cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
		okButton = (Button) contentView.findViewById(R.id.ok_btn);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK dismisses the dialog only when a listener is set; without one, the tap does
				// nothing and the dialog stays open.
				if(listener != null) {
					listener.onConfirm(qnum, position);
					dialog.dismiss();
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(anchorView != null) {
					anchorView.setClickable(true);
				}
			}
		});
		// The anchor is disabled after the dismiss listener is attached, so every way of closing
		// the dialog, including cancel or back, re-enables it.
		if(anchorView != null) {
			anchorView.setClickable(false);
		}
		
		dialog.show();
		
		// 设置宽度
		Display d = ((WindowManager)context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
		// The short side keeps the width steady across orientations. For example, on a 1920x1080
		// display it is 1080, giving 972 px when getOrientation returns 1 and 702 px otherwise.
		int screen_short_side = 0;
		if (d.getWidth() > d.getHeight()) {
			screen_short_side = d.getHeight();
		} else {
			screen_short_side = d.getWidth();
		}
		int dialog_width = 0;
		// Casts context to Activity, so callers must pass an Activity context.
		if (ScreenUtil.getOrientation((Activity) context) == 1) {
			dialog_width = (int) (screen_short_side * 0.9);
		} else {
			dialog_width = (int) (screen_short_side * 0.65);
		}
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(dialog_width, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Receives the same number and position that were given to the constructor.
	 */
	public interface OnConfirmListener {
		void onConfirm(QNum qnum, int position);
	}
}
