/*
 * Builds a numeric pad with digits 0 to 9 plus optional delete and clear keys, and reports each
 * press to a KeyPressListener. The layout depends on the device: tablets that are not Weipos
 * terminals use the keyboard layout, and all other devices use layout_keyboard_pos. Digit presses
 * pass the button's label text to onKey, while delete and clear map to their own callbacks. The
 * typed value is kept by the listener, not by this view.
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

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.tools.DeviceUtil;

import unnamed.ViewFindUtils;

/**
 * 数字键盘
 *
 */
public class NumericKeyboardView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private Button key0, key1, key2, key3, key4, key5, key6, key7, key8, key9;
    private Button deleteButton;
    private Button clearButton;

    private KeyPressListener keyPressListener;


    public void setOnKeyPressListener(KeyPressListener keyPressListener) {
        this.keyPressListener = keyPressListener;
    }

    public NumericKeyboardView(Context context) {
        super(context);
        initViews(context);
    }

    public NumericKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NumericKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Both conditions must hold for the tablet layout; a Weipos tablet or any phone-sized
        // device gets the POS layout.
        if(DeviceUtil.isTablet(context) && !WeiposImpl.IsWeiposDevice()) {
            LayoutInflater.from(context).inflate(R.layout.keyboard, this);
        }else {
            LayoutInflater.from(context).inflate(R.layout.layout_keyboard_pos, this);
        }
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
        deleteButton = (Button) ViewFindUtils.findView(this, R.id.btn_del);
        clearButton = (Button) ViewFindUtils.findView(this, R.id.btn_clear);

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
        // The null checks let a layout without a delete or clear button inflate without error; the
        // ten digit buttons have no such check and must exist in both layouts.
        if(deleteButton != null){
            deleteButton.setOnClickListener(this);
        }

        if(clearButton != null){
            clearButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids btn_clear and btn_del differ from the btnClear and btnDel ids used by
        // CompatKeyboardView, so each pad only matches buttons from its own layouts.
        final int id = v.getId();

        if (id == R.id.btn_clear) {
            if (keyPressListener != null) {
                keyPressListener.onClear();
            }
        } else if (id == R.id.btn_del) {
            if (keyPressListener != null) {
                keyPressListener.onDelete();
            }
        } else {
            // Any other clicked view is read as a TextView and its label, for example "5", is sent
            // unchanged.
            if (keyPressListener != null) {
                String txt = ((TextView) v).getText().toString();
                keyPressListener.onKey(txt);
            }
        }
    }

    /**
     * Separate from CompatKeyboardView.KeyPressListener even though the callbacks match, so a
     * screen must implement the one for the pad it uses.
     */
    public interface KeyPressListener {
        public void onDelete();

        public void onKey(String key);

        public void onClear();
    }
}
