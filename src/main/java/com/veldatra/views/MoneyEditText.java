/*
 * An EditText that starts out showing the prefix "￥0" in white text. Each constructor calls
 * initText once the EditText is built, and the TextWatcher callbacks are empty.
 */
package com.veldatra.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MoneyEditText extends EditText implements TextWatcher {

    public static final int MAX_LENGTH = 6;
    private String prefix = "￥0";    ///<前缀字符串

    public MoneyEditText(Context context) {
        super(context);
        initText();
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public MoneyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    /**
     * prefix is already set when this runs, because field initializers run right after the super
     * constructor and before the constructor body calls initText. 0xffffffff is opaque white in
     * ARGB.
     */
    private void initText(){
        setText(prefix);
        this.setTextColor(0xffffffff);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
