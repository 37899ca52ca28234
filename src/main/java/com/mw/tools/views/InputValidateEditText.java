/*
 * Rejects multi-character insertions that contain unsupported characters by restoring the text
 * saved just before the change and showing a toast. beforeTextChanged saves the old text,
 * onTextChanged checks the new text, and suppressChange keeps the watcher from reacting to its own
 * setText.
 */
package com.mw.tools.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mw.tools.DialogHelper;

public class InputValidateEditText extends EditText {
	private String lastText;
	private int cursorPosition;
	/**
	 * Set just before the restoring setText; the nested beforeTextChanged then skips saving, and
	 * the nested onTextChanged clears the flag instead of checking.
	 */
	private boolean suppressChange;


	public boolean isSuppressed() {
		return suppressChange;
	}

	public InputValidateEditText(Context context) {
		super(context);
		addWatcher(context);
	}

	public InputValidateEditText(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addWatcher(context);
	}

	public InputValidateEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		addWatcher(context);
	}

	private void addWatcher(final Context context) {
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!suppressChange) {
					// Only changes inserting two or more chars are checked, so single typed
					// characters pass; a character stored as a surrogate pair inserts two.
					if (count >= 2 && containsUnsupported(s.toString())) {
						suppressChange = true;
						setText(lastText);
						invalidate();
						CharSequence text = getText();
						DialogHelper.getInstance(context).showToast(0, "不支持表情输入");
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							// Moves the cursor to the end of the restored text.
							Selection.setSelection(spanText, text.length());
						}
					}
				} else {
					suppressChange = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!suppressChange) {
					cursorPosition = getSelectionEnd();
					lastText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public boolean containsUnsupported(CharSequence s) {
		int length = s.length();
		for (int i = 0; i < length; i++) {
			if (!isValidChar(s.charAt(i))) {
				return true;
			}
		}

		return false;
	}

	private boolean isValidChar(char c) {

		// Surrogate code units 0xD800 to 0xDFFF fall outside every range, so any character stored
		// as a surrogate pair counts as unsupported.
		if( c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) ||
				(c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF))
			return true;
		return false;
	}

}
