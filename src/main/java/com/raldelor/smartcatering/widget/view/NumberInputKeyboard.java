/*
 * A numeric keypad built on a GridLayout whose buttons come from its inflated XML content. After
 * inflation the buttons are found by id and given one of two shared click listeners. Digit keys
 * forward their label text through KeyboardListener.onInput. Action keys map their id to a
 * KeyboardActions code passed to onAction. Nothing is reported until a listener is set, and the
 * listener is read on each click, so it can be replaced at any time.
 */
package com.raldelor.smartcatering.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.raldelor.smartcatering.widget.R;

public class NumberInputKeyboard extends GridLayout {

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button0;
    private Button pinyinButton;
    private Button clearButton;
    private Button confirmButton;
    private LinearLayout delButton;
    /**
     * Read at click time; while it is null, every click is ignored.
     */
    private KeyboardListener listener;

    public NumberInputKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NumberInputKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberInputKeyboard(Context context) {
        super(context);
    }

    public void setNumberInputKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only once inflation finishes, so the buttons are looked up here rather
        // than in the constructors.
        super.onFinishInflate();

        // Binding is skipped when the view is shown in edit mode, such as a layout preview.
        if (!isInEditMode()) {
            bindButtons();
        }
    }

    /**
     * 初始化特定 Buttons
     */
    private void bindButtons() {
        // Each digit id and the pinyin, clear and delete ids must exist in the layout, since their
        // lookups are used without a null check; only the confirm button is optional.
        button1 = (Button) findViewById(R.id.numBtn1);
        button1.setOnClickListener(digitClickListener);

        button2 = (Button) findViewById(R.id.numBtn2);
        button2.setOnClickListener(digitClickListener);

        button3 = (Button) findViewById(R.id.numBtn3);
        button3.setOnClickListener(digitClickListener);

        button4 = (Button) findViewById(R.id.numBtn4);
        button4.setOnClickListener(digitClickListener);

        button5 = (Button) findViewById(R.id.numBtn5);
        button5.setOnClickListener(digitClickListener);

        button6 = (Button) findViewById(R.id.numBtn6);
        button6.setOnClickListener(digitClickListener);

        button7 = (Button) findViewById(R.id.numBtn7);
        button7.setOnClickListener(digitClickListener);

        button8 = (Button) findViewById(R.id.numBtn8);
        button8.setOnClickListener(digitClickListener);

        button9 = (Button) findViewById(R.id.numBtn9);
        button9.setOnClickListener(digitClickListener);

        button0 = (Button) findViewById(R.id.numBtn0);
        button0.setOnClickListener(digitClickListener);

        pinyinButton = (Button) findViewById(R.id.pinyinBtn);
        pinyinButton.setOnClickListener(actionClickListener);

        clearButton = (Button) findViewById(R.id.clearBtn);
        clearButton.setOnClickListener(actionClickListener);

        // The delete key is a LinearLayout rather than a Button, so it goes only to the action
        // listener, which switches on the id and never casts.
        delButton = (LinearLayout) findViewById(R.id.delBtn);
        delButton.setOnClickListener(actionClickListener);

        confirmButton = (Button) findViewById(R.id.confirmBtn);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(actionClickListener);
        }
    }

    /**
     * Field initializers run during construction, so both listeners are assigned before
     * onFinishInflate attaches them to buttons.
     */
    private OnClickListener digitClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The input string is whatever text the button shows, so relabelling a key in the
                // layout changes what is sent.
                Button btn = (Button) v;
                listener.onInput(btn.getText().toString());
            }
        }
    };

    private OnClickListener actionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids are compared in a chain; a view with any other id does nothing here.
            if (v.getId() == R.id.pinyinBtn) {
                if (listener != null) {
                    listener.onAction(KeyboardActions.ACTION_PINYIN);
                }
            } else if (v.getId() == R.id.clearBtn) {
                if (listener != null) {
                    listener.onAction(KeyboardActions.ACTION_CLEAR);
                }
            } else if (v.getId() == R.id.delBtn) {
                if (listener != null) {
                    listener.onAction(KeyboardActions.ACTION_DEL);
                }
            } else if (v.getId() == R.id.confirmBtn) {
                if (listener != null) {
                    listener.onAction(KeyboardActions.ACTION_CONFIRM);
                }
            }

        }
    };

    /**
     * Codes passed to KeyboardListener.onAction; each action button id maps to exactly one of
     * them.
     */
    public static class KeyboardActions {
        public static final int ACTION_PINYIN = 1;
        public static final int ACTION_CONFIRM = 2;
        public static final int ACTION_CLEAR = 3;
        public static final int ACTION_DEL = 4;
    }

    /**
     * Callback for the host: onInput receives a digit key's label and onAction receives a
     * KeyboardActions code.
     */
    public interface KeyboardListener {
        void onInput(String str);

        void onAction(int action);
    }

}
