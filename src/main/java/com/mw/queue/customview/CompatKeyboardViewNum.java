/*
 * Builds a twelve-button pad from the self_keyboard_num layout and forwards presses to a
 * NumKeyPressListener. Every constructor inflates the layout and attaches this view as the click
 * listener of btn1 through btn12. btn12 acts as the confirm key; each of the other eleven sends
 * its visible label text. The view holds no input state, so building and checking the entered
 * value is left to the listener.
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
public class CompatKeyboardViewNum extends LinearLayout implements View.OnClickListener {

    private Context context;
    private Button key1, key2, key3, key4, key5, key6, key7, key8, key9;
    ;
    /**
     * key10 to key12 are only kept to attach the click listener; key12 is the one onClick handles
     * as confirm.
     */
    private Button key10, key11, key12;

    private NumKeyPressListener keyPressListener;


    public void setOnNumKeyPressListener(NumKeyPressListener keyPressListener) {
        this.keyPressListener = keyPressListener;
    }

    public CompatKeyboardViewNum(Context context) {
        super(context);
        initViews(context);
    }

    public CompatKeyboardViewNum(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CompatKeyboardViewNum(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with this view as parent makes the buttons its children, so the findView lookups
     * right after can resolve them.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.self_keyboard_num, this);
        key1 = (Button) ViewFindUtils.findView(this, R.id.btn1);
        key2 = (Button) ViewFindUtils.findView(this, R.id.btn2);
        key3 = (Button) ViewFindUtils.findView(this, R.id.btn3);
        key4 = (Button) ViewFindUtils.findView(this, R.id.btn4);
        key5 = (Button) ViewFindUtils.findView(this, R.id.btn5);
        key6 = (Button) ViewFindUtils.findView(this, R.id.btn6);
        key7 = (Button) ViewFindUtils.findView(this, R.id.btn7);
        key8 = (Button) ViewFindUtils.findView(this, R.id.btn8);
        key9 = (Button) ViewFindUtils.findView(this, R.id.btn9);
        key10 = (Button) ViewFindUtils.findView(this, R.id.btn10);
        key11 = (Button) ViewFindUtils.findView(this, R.id.btn11);
        key12 = (Button) ViewFindUtils.findView(this, R.id.btn12);

        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key10.setOnClickListener(this);
        key11.setOnClickListener(this);
        key12.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only btn12 is treated as confirm; a press on btn1 to btn11 sends that button's label, so
        // whatever text the layout puts on them, for example "0" or a dot, is what the listener
        // receives.
        if (id == R.id.btn12) {
            if (keyPressListener != null) {
                keyPressListener.onConfirm();
            }

        } else {
            if (keyPressListener != null) {
                String txt = ((TextView) v).getText().toString();
                keyPressListener.onKey(txt);
            }
        }
    }

    /**
     * onConfirm takes no argument because the pad does not track what was typed.
     */
    public interface NumKeyPressListener {
        public void onKey(String key);
        public void onConfirm();

    }
}
