/*
 * A keypad for entering a weight that inflates its own layout into itself and reports each press
 * as a string. Digits send "0" to "9", the clear key sends "C" and the point key sends ".", all
 * taken from tags set in initView. The single onClick shared by all keys passes the tag to
 * WeighKeyListener, and presses are ignored until a listener is set.
 */
package com.raldelor.smartcatering.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldelor.smartcatering.widget.R;

public class WeighCountSetKeyboard extends LinearLayout implements View.OnClickListener {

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
    private Button clearButton;
    private Button pointButton;

    private WeighKeyListener listener;

    public WeighCountSetKeyboard(Context context) {
        super(context);
        initView(context);
    }

    public WeighCountSetKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as parent attaches the keypad here, so the lookups below find its
        // buttons; each id must exist, since every result is used without a null check.
        inflate(context, R.layout.weigh_count_set_keyboard, this);
        button1 = (Button) findViewById(R.id.weigh_btn_1);
        button2 = (Button) findViewById(R.id.weigh_btn_2);
        button3 = (Button) findViewById(R.id.weigh_btn_3);
        button4 = (Button) findViewById(R.id.weigh_btn_4);
        button5 = (Button) findViewById(R.id.weigh_btn_5);
        button6 = (Button) findViewById(R.id.weigh_btn_6);
        button7 = (Button) findViewById(R.id.weigh_btn_7);
        button8 = (Button) findViewById(R.id.weigh_btn_8);
        button9 = (Button) findViewById(R.id.weigh_btn_9);
        button0 = (Button) findViewById(R.id.weigh_btn_0);
        clearButton = (Button) findViewById(R.id.weigh_btn_clear);
        pointButton = (Button) findViewById(R.id.weigh_btn_point);

        // The listener gets the tag rather than the button text, so the shown label and the value
        // sent are set independently.
        button1.setTag("1");
        button1.setOnClickListener(this);

        button2.setTag("2");
        button2.setOnClickListener(this);

        button3.setTag("3");
        button3.setOnClickListener(this);

        button4.setTag("4");
        button4.setOnClickListener(this);

        button5.setTag("5");
        button5.setOnClickListener(this);

        button6.setTag("6");
        button6.setOnClickListener(this);

        button7.setTag("7");
        button7.setOnClickListener(this);

        button8.setTag("8");
        button8.setOnClickListener(this);

        button9.setTag("9");
        button9.setOnClickListener(this);

        button0.setTag("0");
        button0.setOnClickListener(this);

        clearButton.setTag("C");
        clearButton.setOnClickListener(this);
        
        // The point key sends "." like any other key; nothing here tracks the entered value, so
        // whether a second point is accepted is up to the listener.
        pointButton.setTag(".");
        pointButton.setOnClickListener(this);
    }

    public void setWeighKeyBoardClickListener(WeighKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        if (listener != null) {
            // Reads the tag straight from the view, so no cast to Button is needed; every
            // registered view carries a String tag, which the cast relies on.
            listener.onKeyClick((String) v.getTag());
        }
    }

    /**
     * Callback for the host; keyStr is one of the tag strings set in initView.
     */
    public interface WeighKeyListener {
        void onKeyClick(String keyStr);
    }
}
