/*
 * Lets the user pick one Queue from a SelectQueLayout and reports it on OK. setQueues has to be
 * called before the view is created, because onCreateView passes the list to the layout at that
 * point. The layout's listener records each pick in selected. OK dismisses and then calls the
 * callback, if one is set, with the last pick. Cancel only dismisses.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.entity.Queue;
import com.mw.queue.ui.views.SelectQueLayout;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceUtil;

import java.util.List;

public class SelectQueueDialog extends DialogFragment {
    private Button okButton;
    private Button cancelButton;
    private SelectQueLayout queueLayout;
    private QueueSelectCallback callback;
    private List<Queue> queues;
    /**
     * Last queue reported by the layout's listener; it stays null until the user picks one, and OK
     * then reports null.
     */
    private Queue selected;

    public void setCallback(QueueSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    public void setQueues(List<Queue> queues) {
        this.queues = queues;
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view;
        // Tablets that are not Weipos devices get dialog_select_que; every other device gets
        // dialog_select_que_pos. Both layouts must contain btn_ok, btn_cancel and queView.
        if (DeviceUtil.isTablet(AppContext.getContext()) && !WeiposImpl.IsWeiposDevice()) {
            view = inflater.inflate(R.layout.dialog_select_que, null);
        }
        else {
            view = inflater.inflate(R.layout.dialog_select_que_pos, null);
        }
        okButton = (Button) ViewFindUtils.findView(view, R.id.btn_ok);
        cancelButton = (Button) ViewFindUtils.findView(view, R.id.btn_cancel);
        queueLayout = (SelectQueLayout) ViewFindUtils.findView(view, R.id.queView);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss comes first, so the callback runs after the dialog has started closing,
                // and it receives the selection exactly as it stood.
                dismiss();
                if (callback != null)
                    callback.onSelected(selected);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        queueLayout.setQueues(queues, new SelectQueLayout.OnQueueSelectListener<Queue>() {
            @Override
            public void onItemSelected(String title, Queue data) {
                selected = data;
            }
        });

        getDialog().getWindow().setGravity(Gravity.CENTER);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unlike the OK button, dismissal by any other means reports nothing to the callback.
        super.onDismiss(dialog);
    }

    public static interface QueueSelectCallback {
        public void onSelected(Queue queue);
    }

}
