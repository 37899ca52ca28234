/*
 * Starts a dial screen through a custom intent action, passing a fixed service number and an
 * externalIsShow flag of false. When no activity handles the action, a long toast reports it
 * instead of the exception escaping.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.mw.tools.DialogHelper;

public class PhoneDialer {

    public static void dialServiceNumber(Context context) {
        try {
            Log.i("TAG", "拨打电话");
            Intent intent = new Intent("com.mw.bookmain.action.Dial");
            intent.putExtra("phone", "4001234567");
            intent.putExtra("externalIsShow", false);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogHelper.getInstance(context).showToast(Toast.LENGTH_LONG, "找不到对应的Activity");
        }
    }
}
