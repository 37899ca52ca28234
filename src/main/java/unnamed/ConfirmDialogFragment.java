package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalroren.R;

/**
 * 三按钮确认对话框,参数由arguments传入(title, message, tips, positiveText, negativeText,
 * neutralText, cancelable, titleGravity);文字为空的按钮不显示,点击按钮先关闭再回调
 */
public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    public static abstract class ConfirmListener {
        public void onPositive() {
        }

        public void onNegative() {
        }

        public void onNeutral() {
        }

        public void onCancel() {
        }

        public void onDismiss() {
        }
    }

    private ConfirmListener listener;

    public static ConfirmDialogFragment newInstance(Bundle args) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "ConfirmDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView titleView = (TextView) view.findViewById(R.id.confirm_title);
        bindText(titleView, args.getString("title"));
        if (args.containsKey("titleGravity")) {
            titleView.setGravity(args.getInt("titleGravity"));
        }
        bindText((TextView) view.findViewById(R.id.confirm_message), args.getString("message"));
        bindText((TextView) view.findViewById(R.id.confirm_tips), args.getString("tips"));
        bindText((TextView) view.findViewById(R.id.confirm_positive), args.getString("positiveText"));
        bindText((TextView) view.findViewById(R.id.confirm_negative), args.getString("negativeText"));
        bindText((TextView) view.findViewById(R.id.confirm_neutral), args.getString("neutralText"));
        view.findViewById(R.id.confirm_positive).setOnClickListener(this);
        view.findViewById(R.id.confirm_negative).setOnClickListener(this);
        view.findViewById(R.id.confirm_neutral).setOnClickListener(this);
        setCancelable(args.getBoolean("cancelable", true));
        return view;
    }

    private static void bindText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.confirm_positive) {
            listener.onPositive();
        } else if (v.getId() == R.id.confirm_negative) {
            listener.onNegative();
        } else if (v.getId() == R.id.confirm_neutral) {
            listener.onNeutral();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
