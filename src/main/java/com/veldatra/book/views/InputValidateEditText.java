/*
 * EditText that rejects any insert of two or more characters containing a character TextUtil
 * flags, puts back the previous text and shows a toast. Each constructor attaches the same
 * TextWatcher: beforeTextChanged takes a snapshot of the text, onTextChanged checks the new text,
 * and the emojiBlocked flag keeps the watcher from treating its own restoring setText as user
 * input.
 */
package com.veldatra.book.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mw.queue.util.TextUtil;
import com.mw.tools.DialogHelper;

/**
 * 过滤表情输入的输入框
 *
 */
public class InputValidateEditText extends EditText {

    /**
     * 表情过滤阻断标志位
     **/
    private boolean emojiBlocked;

    /**
     * True only from the moment an invalid insert is detected until the nested change callback of
     * the restoring setText clears it.
     */
    public boolean isEmojiBlocked() {
        return emojiBlocked;
    }

    private int cursorPosition;

    private String lastText;

    public InputValidateEditText(Context context) {
        super(context);
        addEmojiWatcher(context);
    }

    public InputValidateEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addEmojiWatcher(context);
    }

    public InputValidateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiWatcher(context);
    }

    private void addEmojiWatcher(final Context context) {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!emojiBlocked) {//未被过滤状态
                    // The snapshot is skipped while blocked, so the restoring setText does not
                    // overwrite lastText with the rejected text.
                    cursorPosition = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!emojiBlocked) {//未被过滤状态
                    // Only inserts of two or more characters at once are checked, such as a
                    // surrogate-pair emoji or a paste; typing a single character is never checked.
                    if (count >= 2) {
                        if (TextUtil.containsInvalidChar((CharSequence) s.toString())) {
                            emojiBlocked = true;
                            // setText re-enters this watcher synchronously; with the flag set,
                            // that nested onTextChanged takes the else branch and resets the flag
                            // before setText returns.
                            setText(lastText);
                            invalidate();
                            CharSequence text = getText();
                            DialogHelper.getInstance(context).showToast(0, "不支持表情输入");
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                // The cursor is placed at the end of the restored text.
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {//此次变化由恢复文本的setText引起，只需解除阻断
                    emojiBlocked = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
