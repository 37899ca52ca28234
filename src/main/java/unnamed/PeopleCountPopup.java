/*
 * Shows a popup stepper at a given window position for choosing a print count, seeded from the
 * saved print_order_count preference. While the popup is open, the count lives only in its text
 * view. The buttons keep it between 1 and 4, and dismissing the popup parses the count back and
 * saves it under the same key. Each show call builds a new popup window.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.queue.R;
import com.mw.tools.PrefUtils;

public class PeopleCountPopup {

    PopupWindow popupWindow;
    Context context;
    public PeopleCountPopup(Context context) {
        this.context = context;

    }
    /**
     * xy needs at least two entries, the x and y offsets from the top-left; parent only supplies
     * the window to attach to.
     */
    public void show(int []xy,View parent){

        View contentView = View.inflate(context, R.layout.num_edit_people, null);
        Button btnMinus = (Button) contentView.findViewById(R.id.btnMinus);
        Button btnAdd = (Button) contentView.findViewById(R.id.btnAdd);
        final TextView tv = (TextView) contentView.findViewById(R.id.tvPeople);
        tv.setText(String.valueOf(PrefUtils.getInt2("print_order_count", 1)));
        btnMinus.setClickable(true);
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(tv.getText().toString());
                if (count > 1) {
                    count--;
                    tv.setText(String.valueOf(count));
                }
            }
        });
        btnAdd.setClickable(true);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(tv.getText().toString());
                // Caps increments at 4; a saved start value above 4 is shown as is and can only be
                // lowered.
                if (count < 4) {
                    count++;
                    tv.setText(String.valueOf(count));
                }
            }
        });

        popupWindow = new PopupWindow(contentView,
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // A background plus outside touchability lets a tap outside close the popup, which runs
        // the save in the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.LEFT, xy[0], xy[1]);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int peopleCount = Integer.parseInt(tv.getText().toString());
                LogHelper.info("print order count="+peopleCount);
                PrefUtils.putPref("print_order_count", peopleCount);
            }
        });

    }

}
