package unnamed;

import android.content.DialogInterface;
import android.graphics.Typeface;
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
 * 确认对话框:标题、内容、确认与取消按钮,参数由arguments传入(title, message, positiveText,
 * negativeText, cancelable)。确认时回调onConfirm,由回调决定是否关闭;取消按钮先关闭再回调onCancel。
 */
public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    public interface ConfirmDialogListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel();
    }

    private ConfirmDialogListener listener;
    private FragmentManager manager;
    private String tag;

    private int titleGravity = -1;
    private int contentGravity = -1;
    private int maxLines = -1;
    private int messageTextSize = -1;
    private int style = -1;

    private TextView titleView;
    private TextView messageView;

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 记下显示用的FragmentManager和tag,供showWithStyle使用
     */
    ConfirmDialog setManager(FragmentManager manager, String tag) {
        this.manager = manager;
        this.tag = tag;
        return this;
    }

    public ConfirmDialog setTitleGravity(int gravity) {
        titleGravity = gravity;
        applyViews();
        return this;
    }

    public ConfirmDialog setContentGravity(int gravity) {
        contentGravity = gravity;
        applyViews();
        return this;
    }

    public ConfirmDialog setMaxLines(int lines) {
        maxLines = lines;
        applyViews();
        return this;
    }

    public ConfirmDialog setMessageLines(int lines) {
        return setMaxLines(lines);
    }

    public ConfirmDialog setMessageTextSize(int size) {
        messageTextSize = size;
        applyViews();
        return this;
    }

    /**
     * 标题字形(Typeface的NORMAL/BOLD/ITALIC/BOLD_ITALIC)
     */
    public ConfirmDialog setStyle(int style) {
        this.style = style;
        applyViews();
        return this;
    }

    public void showWithStyle(int style) {
        setStyle(style);
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        titleView = (TextView) view.findViewById(R.id.confirm_title);
        messageView = (TextView) view.findViewById(R.id.confirm_message);
        bindText(titleView, args.getString("title"));
        bindText(messageView, args.getString("message"));
        bindText((TextView) view.findViewById(R.id.confirm_positive), args.getString("positiveText"));
        bindText((TextView) view.findViewById(R.id.confirm_negative), args.getString("negativeText"));
        view.findViewById(R.id.confirm_positive).setOnClickListener(this);
        view.findViewById(R.id.confirm_negative).setOnClickListener(this);
        setCancelable(args.getBoolean("cancelable", true));
        applyViews();
        return view;
    }

    private static void bindText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void applyViews() {
        if (titleView == null) {
            return;
        }
        if (titleGravity != -1) {
            titleView.setGravity(titleGravity);
        }
        if (contentGravity != -1) {
            messageView.setGravity(contentGravity);
        }
        if (maxLines != -1) {
            messageView.setMaxLines(maxLines);
        }
        if (messageTextSize != -1) {
            messageView.setTextSize(messageTextSize);
        }
        if (style != -1) {
            titleView.setTypeface(Typeface.DEFAULT, style);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_positive) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        } else if (v.getId() == R.id.confirm_negative) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
