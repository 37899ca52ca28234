/*
 * Shows a modal dialog with a queue number's booking name and mobile. The constructor stores the
 * context and number and shows the dialog at once. show() builds the dialog only on first use,
 * then rebinds texts and listeners on every call, so calling it again refreshes the same dialog. A
 * print button appears only for numbers in one particular state; it hands printing to
 * PrintDispatcher and then closes the dialog.
 */
package com.mw.queue.ui.views.popupWindows;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.QNum;

import unnamed.PrintDispatcher;

public class BookingInfoPopup {
	private Context context;
	private Dialog dialog = null;
	private View contentView = null;
	
	private TextView nameView, mobileView;
	private Button okButton;
	private QNum num;
	
	public BookingInfoPopup(Context context,QNum num) {
		this.context = context;
		this.num = num;
		show();
	}

	public void show() {
		// The inflated layout and the dialog are created once and reused, so the view lookups
		// below always read the same contentView.
		if(dialog == null) {
			contentView =  LayoutInflater.from(context).inflate(R.layout.booking_info_popupwindow, null);
			dialog = new Dialog(context, R.style.Translucent_NoTitle);
			dialog.setContentView(contentView);
		}
		
		mobileView = (TextView) contentView.findViewById(R.id.mobile_tv);
		nameView = (TextView) contentView.findViewById(R.id.name_tv);
		okButton = (Button) contentView.findViewById(R.id.ok_btn);
		
		if(num != null) {
			nameView.setText(String.format("姓名:" + num.getBookingUserName()));
			mobileView.setText(String.format("手机:" + num.mobile));
		}

		// The seat-certificate button shows only when status is 3, seatInTime is 0 and quickWait
		// is positive. For example, status 3, seatInTime 0 and quickWait 5 shows it, while any
		// nonzero seatInTime hides it.
		if(num.status == 3 && num.seatInTime == 0 && num.quickWait > 0) {
			contentView.findViewById(R.id.btn_print_seat_cert).setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.btn_print_seat_cert).setVisibility(View.GONE);
		}
		
		contentView.findViewById(R.id.btn_print_seat_cert).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintDispatcher.getInstance().printSeatCertificate(num, num.optime);
				dialog.dismiss();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
}
