package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatra.member.R;

/**
 * Asks for the card password before a balance payment; the callback gets the six-digit password.
 */
public class PasswordInputDialog extends BasePopup {
    private Callback<String> callback;
    private RelativeLayout rootLayout;
    private TextView amountText;
    private EditText passwordEdit;
    private TextView errorText;
    private Button confirmButton;
    private Button cancelButton;

    public PasswordInputDialog(Context context, String amount, Callback<String> callback) {
        super(context);
        this.callback = callback;
        amountText.setText(amount + context.getResources().getString(R.string.yuan));
        bindListeners();
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_input_password, null);
    }

    @Override
    protected void setupViews(View rootView) {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        amountText = (TextView) rootView.findViewById(R.id.amount_txt);
        passwordEdit = (EditText) rootView.findViewById(R.id.password_edt);
        errorText = (TextView) rootView.findViewById(R.id.error_txt);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        errorText.setVisibility(View.GONE);
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(closeListener);
        cancelButton.setOnClickListener(closeListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    errorText.setText(R.string.please_input_password);
                    errorText.setVisibility(View.VISIBLE);
                    return;
                }
                if (password.length() != 6) {
                    errorText.setText(R.string.please_input_six_password);
                    errorText.setVisibility(View.VISIBLE);
                    return;
                }
                callback.onResult(password);
                dismiss();
            }
        });
    }
}
