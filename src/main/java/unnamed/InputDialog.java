package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mw.queue.entity.Queue;
import com.mw.queue.ui.views.SelectQueLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 输入号码(或手机号)并选择队列的对话框；确定时把输入和所选队列 id 交给 InputListener
 */
public class InputDialog {

    public interface InputListener {
        void onSubmit(String number, String queNo);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String hint;
        private String positiveText;
        private InputListener listener;
        private String selectedQueueId = "";
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setMessage(String message) {
            return setHint(message);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(InputListener listener) {
            return setInputListener(listener);
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setInputListener(InputListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);

            final EditText input = new EditText(context);
            input.setHint(hint);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            content.addView(input);

            SelectQueLayout queueLayout = new SelectQueLayout(context);
            Queue[] queues = com.mw.queue.util.QueueManager.getInstance().getQueues();
            if (queues != null) {
                queueLayout.setQueues(new ArrayList<>(Arrays.asList(queues)), new SelectQueLayout.OnQueueSelectListener<Queue>() {
                    @Override
                    public void onItemSelected(String name, Queue queue) {
                        selectedQueueId = queue.queid;
                    }
                });
            }
            content.addView(queueLayout);

            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(content)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onSubmit(input.getText().toString().trim(), selectedQueueId);
                            }
                        }
                    })
                    .create();
        }
    }
}
