/*
 * Dialog that shows a desk's ID and editable name, then offers one button per queue from
 * QueueManager so the user can pick the desk's group. newInstance packs a tag and a DeskInfo into
 * the arguments, onCreate unpacks them, and onCreateView fills the views and builds the buttons.
 * Tapping a group button checks both fields, reports the choice to the host activity if it
 * implements OnDeskConfirmedListener, and closes the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.R;
import com.mw.queue.entity.DeskInfo;
import com.mw.queue.entity.Queue;
import com.mw.queue.util.QueueManager;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;

public class DeskDialog extends DialogFragment {

    /**
     * Host activities implement this to receive the confirmed desk; deskgroup is the tapped
     * button's tag and deskgroupName is its queue's name.
     */
    public interface OnDeskConfirmedListener {
        void onDeskConfirmed(String deskid, String deskname, String deskgroup, String deskgroupName);
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "deskInfo";

    private String tag;
    private LinearLayout group_lay;
    private String label;
    private DeskInfo deskInfo;
    private TextView desk_id_view;
    private EditText desk_name_view;


    public DeskDialog() {
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param label  Desk info shown in the dialog.
     * @return A new instance of fragment DeskDialog.
     */
    public static DeskDialog newInstance(String param1, DeskInfo label) {
        DeskDialog fragment = new DeskDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        // Stored as Serializable so onCreate can restore it when the fragment is recreated from
        // its arguments.
        args.putSerializable(ARG_PARAM2, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar plus a transparent theme; onCreateView also makes the window background
        // transparent.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Transparent);

        if (getArguments() != null) {
            tag = getArguments().getString(ARG_PARAM1);
            deskInfo = (DeskInfo) getArguments().getSerializable(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootLayout = inflater.inflate(R.layout.fragment_table, container, false);
        desk_id_view = (TextView) ViewFindUtils.findView(rootLayout, R.id.desk_id_dlg);
        desk_name_view = (EditText) ViewFindUtils.findView(rootLayout, R.id.desk_name_dlg);
        group_lay = (LinearLayout) ViewFindUtils.findView(rootLayout, R.id.desk_group_dlg);
        // deskInfo comes from the arguments read in onCreate, so the dialog has to be built
        // through newInstance with a non-null DeskInfo.
        desk_id_view.setText(deskInfo.deskid);
        desk_name_view.setText(deskInfo.deskname);

        Window window = getDialog().getWindow();

        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Fixed width from a dimension resource with content-driven height, centered on screen.
        lp.width = (int) ResourceUtils.getDimension(getActivity(), R.dimen.common_dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


        // 添加按钮
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Every button shares this one LayoutParams instance; the 15 is raw pixels, giving each
        // button the same right gap.
        params.rightMargin = 15;
        Queue[] desk_size = QueueManager.getInstance().getQueues();
        // With no queues the dialog still shows but has no group button, so nothing can be
        // confirmed.
        if (desk_size == null) {
            LogHelper.info("desk_size == null");
        } else {
            for (Queue queue : desk_size) {
                Button mBtn = new Button(getActivity());
                mBtn.setLayoutParams(params);
                mBtn.setTextColor(getResources().getColor(R.color.v3_text_red));
                // The queue ID rides on the button tag and is read back in the click handler as
                // the desk group.
                mBtn.setTag(queue.queid);
                mBtn.setText(queue.quename);
                mBtn.setPadding(0, 0, 0, 0);
                mBtn.setBackgroundResource(R.drawable.selector_desk_button);
                group_lay.addView(mBtn);

                mBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String deskgroup = (String) view.getTag();
                        String deskid = desk_id_view.getText().toString();
                        String deskname = desk_name_view.getText().toString().trim();
                        String deskgroupName = queue.quename;
                        // The name is trimmed but the ID is not, so a name of only spaces becomes
                        // empty and is rejected with a toast, leaving the dialog open.
                        if (deskid.isEmpty() || deskname.isEmpty()) {
                            ToastUtil.show("请确认餐桌ID和餐桌名不为空");
                            return;
                        }

                        // Only an activity that implements the listener hears about the choice,
                        // and the keyboard is hidden only in that case; the dialog closes either
                        // way.
                        if (getActivity() instanceof OnDeskConfirmedListener) {
                            OnDeskConfirmedListener listener = (OnDeskConfirmedListener) getActivity();
                            listener.onDeskConfirmed(deskid, deskname, deskgroup, deskgroupName);
                            KeyboardUtil.hideKeyboard(getActivity(), desk_name_view);
                        }
                        dismiss();
                    }
                });
            }
        }

        return rootLayout;
    }


}
