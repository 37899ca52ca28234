/*
 * Limits how many characters, decimal points not counted, an EditText can hold; an insert is
 * trimmed to the room left and a toast is shown whenever input gets cut.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.mw.tools.DialogHelper;

/**
 * 数字输入过滤器，小数位估一位
 */
public class DecimalInputFilter implements InputFilter {
    private int maxLength;
    private DialogHelper toastHelper;

    public DecimalInputFilter(Context context, int maxLength) {
        // Stores one less than the length passed in, and filter counts room against that stored
        // value.
        this.maxLength = maxLength-1;
        toastHelper = new DialogHelper(context);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String previousText = dest.toString().replace(".","");
        // Room left is the stored limit minus the existing non-dot characters, plus those being
        // replaced. Example: 6 passed in is stored as 5; with "12.3" there are 3 digits and
        // nothing is replaced, so rest is 2, and pasting "456" returns "45".
        int rest = maxLength - (previousText.length() - (dend-dstart));
        if (rest < end - start){
            toastHelper.showToast(0,"输入长度不能超过5位");
        }
        if (rest <= 0){
            return "";
        }else if (rest < end-start){
            return source.subSequence(start, start+rest);
        }else {
            // Returning null keeps the source exactly as typed.
            return null;
        }
    }
}
