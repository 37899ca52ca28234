/*
 * Builds a simple title-and-message dialog from the connect_network_dialog layout through
 * DialogHelper. Its size comes from DialogSizer, chosen by device type and screen orientation. The
 * method fills in the title and content texts, makes the OK button dismiss the dialog, and returns
 * it to the caller. The int overload looks up both string resources first and then delegates.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.tools.DeviceUtil;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;

public class MessageDialogBuilder {

    private Context context;

    public MessageDialogBuilder(Context context) {
        this.context = context;
    }

    public Dialog buildDialog(String title, String content) {
        final Dialog dialog = DialogHelper.getInstance(context).createDialog(R.layout.connect_network_dialog, true);
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Phones get the fractions (0.8, 0.65). Tablets get (0.65, 0.57) in portrait and (0.65,
        // 0.75) otherwise.
        if (!DeviceUtil.isTablet(context)) {
            DialogSizer.setSize(dialog, 0.8, 0.65);
        } else {
            // A display with width equal to height does not count as narrower than tall, so it
            // takes the (0.65, 0.75) branch.
            if(outMetrics.widthPixels < outMetrics.heightPixels){
                DialogSizer.setSize(dialog, 0.65, 0.57);
            }
            else {
                DialogSizer.setSize(dialog, 0.65, 0.75);
            }
        }

        TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        TextView contentTV = (TextView) dialog.findViewById(R.id.content);
        titleTV.setText(title);
        contentTV.setText(content);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public Dialog buildDialog(int titleId, int contentId) {
        // Both ids must be valid string resources, because getString runs before the String
        // overload is called.
        return buildDialog(context.getString(titleId), context.getString(contentId));
    }
}
