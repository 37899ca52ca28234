/*
 * Shows a message dialog with a confirm button and an optional title and cancel button. Only
 * Builder can create it, because the constructor is private. setupViews sets up a single-button
 * dialog with title and cancel hidden, and Builder's setters adjust the views before show. Only
 * confirm calls the callback, passing null, before it dismisses; cancel and the backdrop use
 * closeListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatra.member.R;

/**
 * Common popup dialog
 */
public class CommonPopup extends BasePopup {
    private Callback callback;
    private RelativeLayout rootLayout;
    private TextView titleText;
    private TextView messageText;
    private Button cancelButton;
    private Button confirmButton;

    private CommonPopup(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        bindListeners();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(closeListener);
        rootLayout.setOnClickListener(closeListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional here; with null, confirm still closes the popup.
                if (callback != null) {
                    callback.onResult(null);
                }
                dismiss();
            }
        });
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_common, null);
    }

    @Override
    protected void setupViews(View rootView) {
        this.titleText = (TextView) rootView.findViewById(R.id.title_txt);
        this.confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        this.messageText = (TextView) rootView.findViewById(R.id.message_txt);
        this.cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        this.rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);

        titleText.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        // Gives confirm the rounded bottom background it needs as the only button;
        // showConfirmRight swaps it when cancel is shown.
        confirmButton.setBackgroundResource(R.drawable.red_bottom_radius_bg);
    }

    /**
     * Each setter writes straight into the popup's views, so the popup is created in the Builder
     * constructor and the setters may be called in any order before show.
     */
    public static class Builder {
        private CommonPopup popup;

        public Builder(Context context, Callback callback) {
            popup = new CommonPopup(context, callback);
        }

        public Builder setTitle(String title) {
            popup.titleText.setVisibility(View.VISIBLE);
            popup.titleText.setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            popup.messageText.setText(message);
            return this;
        }

        /**
         * Shows cancel beside confirm and gives confirm the right-corner background, so the two
         * buttons share the bottom edge.
         */
        public Builder showConfirmRight() {
            popup.cancelButton.setVisibility(View.VISIBLE);
            popup.confirmButton.setBackgroundResource(R.drawable.red_bottom_right_radius_bg);
            return this;
        }

        public void show() {
            popup.show();
        }
    }
}
