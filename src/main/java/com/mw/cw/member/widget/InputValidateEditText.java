/*
 * An EditText that rejects emoji input by snapshotting the text before every change and, when an
 * insertion of two or more characters makes the isEmoji check true, restoring that snapshot and
 * showing a toast. The watcher's callbacks share the fields, and ignoreChange keeps the restoring
 * setText from being snapshotted or checked again.
 */
package com.mw.cw.member.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mw.tools.DialogHelper;

import unnamed.DateSelector;

/**拥有输入格式校验的输入框
 */

public class InputValidateEditText extends EditText {

    /**
     * Text as it stood before the latest user change; this is what gets put back when emoji is
     * found.
     */
    private String lastText;

    private int selectionEnd;

    /**
     * Set just before the restoring setText and cleared by the onTextChanged that this setText
     * triggers, so exactly one change is skipped.
     */
    private boolean ignoreChange;

    public boolean isChangeIgnored() {
        return ignoreChange;
    }

    public InputValidateEditText(Context context) {
        super(context);
        installEmojiFilter(context);
    }

    public InputValidateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installEmojiFilter(context);
    }

    public InputValidateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        installEmojiFilter(context);
    }

    /**安装自带Emoji过滤器<br/>
     * 取用backup字符串进行还原
     */
    private void installEmojiFilter(final Context context) {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!ignoreChange) {
                    selectionEnd = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreChange) {
                    // count is the number of inserted characters, so single-character inserts are
                    // never checked: typing "a" gives count 1 and is skipped, while a
                    // two-character insert goes on. The check then looks at the whole text s, not
                    // only the inserted part.
                    if (count >= 2) {
                        if (DateSelector.getInstance().isEmoji(s.toString())) {//是否包含表情
                            ignoreChange = true;
                            setText(lastText);
                            InputValidateEditText.this.invalidate();
                            CharSequence t = getText();
                            DialogHelper.getInstance(context).showToast(0, "不支持表情输入");
                            // Moves the cursor to the end of the restored text, so typing
                            // continues after it rather than where setText left the cursor.
                            if (t instanceof Spannable) {
                                Spannable spanText = (Spannable) t;
                                Selection.setSelection(spanText, t.length());
                            }
                        }
                    }
                }else {
                    ignoreChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
