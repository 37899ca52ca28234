/*
 * Drops a three-choice time period list below an anchor view and reports the chosen period through
 * Callback as a number starting at 1. setupViews fills timeTexts in a fixed order, and both the
 * click listeners and the reported number depend on that order. show sizes the popup to the
 * anchor's width, and any dismissal reports null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldatra.member.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimePeriodPopup extends BasePopup {
    private View anchor;
    private Callback callback;
    private List<TextView> timeTexts;

    public TimePeriodPopup(Context context, View anchor, Callback callback) {
        super(context);
        this.anchor = anchor;
        this.callback = callback;
        // bindListeners runs in the constructor body, after the field initializers, so
        // timeClickListener is set when it is attached.
        bindListeners();
    }

    private void bindListeners() {
        Iterator<TextView> iterator = timeTexts.iterator();
        while (iterator.hasNext()) {
            iterator.next().setOnClickListener(timeClickListener);
        }
    }

    private View.OnClickListener timeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            TextView textView = (TextView) v;
            // The position in timeTexts plus one: all_day gives 1, afternoon 2, night 3.
            // Reordering the adds in setupViews changes the numbers callers receive. The number is
            // reported before dismiss, so the dismiss listener's null follows it.
            int indexOf = timeTexts.indexOf(textView) + 1;
            callback.onResult(indexOf);
            dismiss();
        }
    };

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_choose_time_period, null);
    }

    @Override
    protected void setupViews(View rootView) {
        this.timeTexts = new ArrayList<TextView>();
        timeTexts.add((TextView) rootView.findViewById(R.id.all_day_txt));
        timeTexts.add((TextView) rootView.findViewById(R.id.afternoon_txt));
        timeTexts.add((TextView) rootView.findViewById(R.id.night_txt));
    }

    @Override
    public void show() {
        // show is overridden without calling super. The anchor must already be laid out for its
        // width to be non-zero.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onResult(null);
            }
        });
    }
}
