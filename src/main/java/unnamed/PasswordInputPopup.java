/*
 * Shows a popup where the user types a password of up to six characters, drawn as dots, and
 * returns it through a ResultCallback. setupViews looks up the views in the inflated layout, and
 * the constructor then wires listeners to them. Each edit goes through updatePasswordDots, which
 * stores the text in password and redraws the dots. Confirm checks that stored value and calls
 * onResult, while cancel or a tap outside calls onDone; all three paths end in dismiss, which
 * hides the keyboard.
 */
package unnamed;

import com.raldelor.smartcatering.widget.keyboard.KeyboardUtils;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.tools.DialogHelper;

public class PasswordInputPopup extends BasePopup {
	
	private RelativeLayout rootLayout;

	private LinearLayout passwordLayout;

	private EditText passwordEdit;

	private String password;

	private Button confirmButton;

	private Button cancelButton;

	private TextView titleText;
	
	private ResultCallback callback;
	
	/**
	 * The view fields must already be assigned by setupViews when super(context) returns, because
	 * the keyboard call and bindListeners use them straight away.
	 */
	public PasswordInputPopup(Context context, ResultCallback callback) {
		super(context);
		this.callback = callback;
		KeyboardUtils.showKeyboard(context, passwordEdit);
		bindListeners();
	}

	private void bindListeners() {

		passwordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.showKeyboard(context, passwordEdit);
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updatePasswordDots(s.toString());
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This checks the stored password, not the edit text: five characters such as
				// 12345 pass the empty check and get the six-character toast, and only exactly six
				// reach the callback.
				if (TextUtils.isEmpty(password)) {
					DialogHelper.getInstance(context).showToast(0, R.string.please_input_password);
				} else {
					if (password.length() < 6) {
						DialogHelper.getInstance(context).showToast(0, R.string.please_input_six_password);
					} else {
						callback.onResult(password);
						dismiss();
					}
				}
			}
		});
		// Both the cancel button and a tap outside the panel cancel the input
		View.OnClickListener cancelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling reports onDone and never onResult, so the caller can tell an
				// abandoned entry from a confirmed one.
				callback.onDone();
				dismiss();
			}
		};
		cancelButton.setOnClickListener(cancelClickListener);
		rootLayout.setOnClickListener(cancelClickListener);
	}

	private void updatePasswordDots(String s) {
		int length = s.toString().length();
		// Text longer than six characters is ignored, so password keeps its last value of at most
		// six, and a seventh typed character leaves both the dots and the value to confirm
		// unchanged.
		if (length < 0 || length > 6)
			return;
		password = s;
		int showNum = password.length();
		// Every child of passwordLayout must be an ImageView. All of them are cleared first so
		// that deleting characters removes dots. The first showNum then get a dot, which needs at
		// least that many children.
		for (int i = 0; i < passwordLayout.getChildCount(); i++) {
			ImageView imageView = (ImageView) passwordLayout.getChildAt(i);
			imageView.setImageResource(0);
		}
		for (int i = 0; i < showNum; i++) {
			ImageView imageView = (ImageView) passwordLayout.getChildAt(i);
			imageView.setImageResource(R.drawable.black_dot);
		}
	}

	public void setTitle(String title) {
		// A null or empty title, or a layout without the title view, leaves the current title as
		// it is.
		if (!TextUtils.isEmpty(title) && titleText != null)
			titleText.setText(title);
	}

	@Override
	protected View createView() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.popupwindow_input_password, null);

	}

	@Override
	protected void setupViews(View contentView) {
		passwordEdit = (EditText) contentView.findViewById(R.id.password_edt);
		passwordLayout = (LinearLayout) contentView.findViewById(R.id.password_layout);
		confirmButton = (Button) contentView.findViewById(R.id.confirm_btn);
		cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.root_layout);
		titleText = (TextView) contentView.findViewById(R.id.title_txt);
		showKeyboard(passwordEdit);
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden before the base dismiss so it does not stay open after the popup
		// closes.
		KeyboardUtils.hideKeyboard(context, passwordEdit);
		super.dismiss();
	}

}
