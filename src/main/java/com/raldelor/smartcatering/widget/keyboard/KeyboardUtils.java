/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager. Each call passes
 * a fresh IMMResult to receive the manager's reply; showKeyboard reads that reply after 500 ms and
 * forces the keyboard open if it was not shown. Overloads without a Context use the application
 * context from AppContext.
 */
package com.raldelor.smartcatering.widget.keyboard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mw.tools.AppContext;

public class KeyboardUtils {

    /***
     * 隐藏输入法
     */
    public static void hideKeyboard(EditText editText) {
        hideKeyboard(AppContext.getContext(), editText);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final IMMResult result = new IMMResult();
        // Nothing happens when the EditText is null or the service is unavailable.
        if (editText != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0, result);
        }
    }

    public static void hideKeyboard(Fragment fragment) {
        // Needs the fragment attached to an activity; it hides only when the manager is active and
        // the activity has a focused view whose window token can be used.
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        final IMMResult result = new IMMResult();
        if (inputMethodManager.isActive()) {
            if (fragment.getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0, result);
            }
        }
    }


    /**
     * 显示输入法
     */
    public static void showKeyboard(EditText editText) {
        showKeyboard(AppContext.getContext(), editText);
    }


    public static void showKeyboard(Context context, EditText editText) {
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final IMMResult result = new IMMResult();
        // The reply arrives asynchronously into result, which the delayed check reads.
        inputMethodManager.showSoftInput(editText, 0, result);
        editText.postDelayed(new Runnable() {
            public void run() {
                int softKeyCode = result.getResultCode();
                // When the first request had neither shown the keyboard nor found it already
                // visible, it is forced open. A code still at -1, meaning no reply yet, also
                // triggers this.
                if (softKeyCode != InputMethodManager.RESULT_SHOWN && softKeyCode != InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        }, 500);
        // Focus is requested right away, before the delayed check runs.
        editText.requestFocus();
    }
}
