/*
 * Builds a twelve-key input pad from the self_keyboard layout and reports each press to one
 * KeyPressListener. Every constructor inflates the layout and wires the ten digit buttons plus
 * clear and delete to this view's onClick. onClick turns a press into one of three callbacks:
 * clear, delete, or the pressed button's own label text. No input text is kept here, so the
 * listener owns the entered value and decides what each callback does to it.
 */
package com.mw.queue.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.queue.R;

import unnamed.ViewFindUtils;

/**
 * 键盘
 *
 */
public class CompatKeyboardView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private Button key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
    private Button deleteButton;
    private Button clearButton;

    /**
     * Stays null until setOnKeyPressListener is called, and while it is null every key press is
     * silently dropped.
     */
    private KeyPressListener keyPressListener;


    public void setOnKeyPressListener(KeyPressListener keyPressListener) {
        this.keyPressListener = keyPressListener;
    }

    public CompatKeyboardView(Context context) {
        super(context);
        initViews(context);
    }

    public CompatKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CompatKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The layout is inflated with this view as its parent, so its buttons become children of this
     * LinearLayout and can be found by id right after.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.self_keyboard, this);
        key0 = (Button) ViewFindUtils.findView(this, R.id.btn0);
        key1 = (Button) ViewFindUtils.findView(this, R.id.btn1);
        key2 = (Button) ViewFindUtils.findView(this, R.id.btn2);
        key3 = (Button) ViewFindUtils.findView(this, R.id.btn3);
        key4 = (Button) ViewFindUtils.findView(this, R.id.btn4);
        key5 = (Button) ViewFindUtils.findView(this, R.id.btn5);
        key6 = (Button) ViewFindUtils.findView(this, R.id.btn6);
        key7 = (Button) ViewFindUtils.findView(this, R.id.btn7);
        key8 = (Button) ViewFindUtils.findView(this, R.id.btn8);
        key9 = (Button) ViewFindUtils.findView(this, R.id.btn9);
        clearButton = (Button) ViewFindUtils.findView(this, R.id.btnClear);
        deleteButton = (Button) ViewFindUtils.findView(this, R.id.btnDel);

        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clear and delete are matched by id; any other button is treated as a character key, and
        // its displayed label, for example "7", is sent as the key, so the label text rather than
        // the id sets the value.
        final int id = v.getId();

        if (id == R.id.btnClear) {
            if (keyPressListener != null) {
                keyPressListener.onClear();
            }
        } else if (id == R.id.btnDel) {
            if (keyPressListener != null) {
                keyPressListener.onDelete();
            }
        } else {
            if (keyPressListener != null) {
                String txt = ((TextView) v).getText().toString();
                keyPressListener.onKey(txt);
            }
        }
    }

    /**
     * Implemented by the screen that owns the entered value; onKey gets the label of the pressed
     * key.
     */
    public interface KeyPressListener {
        public void onDelete();

        public void onKey(String key);

        public void onClear();
    }
}
