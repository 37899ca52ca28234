/*
 * Draws a phone-style keypad of ten digit keys plus two symbol keys from the call_keyboard layout
 * and reports each press to one KeypadListener. Every constructor runs init, which inflates the
 * layout into this view, looks up the twelve buttons, points all of them at this view's onClick,
 * then calls the onInflated hook. onClick turns the pressed button's id into an int code.
 */
package com.veldatra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalroren.R;

import unnamed.KeypadListener;

public class CallKeyboardView extends LinearLayout implements
        View.OnClickListener {
    /**
     * Set by findButtons from the inflated layout; null until init has run.
     */
    private Button button1, button2, button3, button4, button5, button6,
            button7, button8, button9, button0, buttonHash, buttonStar;

    /**
     * The single receiver of key presses. Null means presses are ignored, and a later setter call
     * replaces the earlier listener.
     */
    private KeypadListener selectListener;

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children here, which is what
        // lets findViewById below find them.
        inflater.inflate(R.layout.call_keyboard, this);
        // Lookup must come before setClickListeners, which would otherwise dereference null
        // buttons.
        findButtons();
        setClickListeners();
        onInflated();
    }

    public CallKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public CallKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CallKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Empty hook run at the end of init, after the buttons exist. A subclass override runs inside
     * the superclass constructor, before that subclass's own field initializers, so it must not
     * rely on them.
     */
    public void onInflated() {

    }

    private void setClickListeners() {
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        buttonStar.setOnClickListener(this);
        buttonHash.setOnClickListener(this);
    }

    public void setOnCallKeyboardSelectListener(KeypadListener listener) {
        selectListener = listener;
    }

    private void findButtons() {
        button0 = (Button) findViewById(R.id.butnum0);
        button1 = (Button) findViewById(R.id.butnum1);
        button2 = (Button) findViewById(R.id.butnum2);
        button3 = (Button) findViewById(R.id.butnum3);
        button4 = (Button) findViewById(R.id.butnum4);
        button5 = (Button) findViewById(R.id.butnum5);
        button6 = (Button) findViewById(R.id.butnum6);
        button7 = (Button) findViewById(R.id.butnum7);
        button8 = (Button) findViewById(R.id.butnum8);
        button9 = (Button) findViewById(R.id.butnum9);
        buttonStar = (Button) findViewById(R.id.butxinhao);
        buttonHash = (Button) findViewById(R.id.butjinghao);

    }

    @Override
    public void onClick(View v) {
        // Presses before a listener is set are dropped, not queued.
        if (selectListener == null)
            return;

        // Example: tapping butnum7 calls onKeyPressed(7). The symbol codes 10001 and 10002 lie
        // above every digit, so a listener can tell them apart with a range check. Ids not listed
        // here are ignored.
        switch (v.getId()) {
            case R.id.butnum0:
                selectListener.onKeyPressed(0);
                break;
            case R.id.butnum1:
                selectListener.onKeyPressed(1);
                break;
            case R.id.butnum2:
                selectListener.onKeyPressed(2);
                break;
            case R.id.butnum3:
                selectListener.onKeyPressed(3);
                break;
            case R.id.butnum4:
                selectListener.onKeyPressed(4);
                break;
            case R.id.butnum5:
                selectListener.onKeyPressed(5);
                break;
            case R.id.butnum6:
                selectListener.onKeyPressed(6);
                break;
            case R.id.butnum7:
                selectListener.onKeyPressed(7);
                break;
            case R.id.butnum8:
                selectListener.onKeyPressed(8);
                break;
            case R.id.butnum9:
                selectListener.onKeyPressed(9);
                break;
            case R.id.butxinhao:
                // star key
                selectListener.onKeyPressed(10001);
                break;
            case R.id.butjinghao:
                // hash key
                selectListener.onKeyPressed(10002);
                break;
        }
    }
}
