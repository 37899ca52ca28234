package cn.raldelor.android.pay.coupon.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a typed card or coupon number in groups of four, separated by spaces.
 */
public class CardNumberFormatWatcher implements TextWatcher
{
    private static final int GROUP_SIZE = 4;
    private final EditText editText;
    private boolean formatting;
    
    public CardNumberFormatWatcher(EditText editText)
    {
        this.editText = editText;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        if (formatting)
        {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++)
        {
            if (i > 0 && i % GROUP_SIZE == 0)
            {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        if (!formatted.equals(s.toString()))
        {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            editText.setSelection(s.length());
        }
    }
}
