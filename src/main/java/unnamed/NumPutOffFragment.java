/*
 * Settings screen for delaying called numbers: a checkbox turns the feature on or off, and a row
 * opens a picker for how many tables to delay by. The enabled flag and the count start from
 * QueueGlobal and are edited only in fields until Save is pressed. Save sends the value to the
 * server. On success it stores the value in preferences and pushes the putoff message through
 * QueueMsgSender.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.QueueLog;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.tools.LoadingDialog;
import com.mw.queue.R;
import com.mw.queue.request.BaseResponse;
import com.mw.queue.util.QueueMsgSender;
import com.mw.tools.PrefUtils;
import com.mw.tools.GlobalStore;
import com.mw.tools.ToastUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class NumPutOffFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept from onCreateView so that initViews, which runs later from onActivityCreated, can look
     * up child views.
     */
    private View rootView;
    private RelativeLayout topLayout;
    private TextView putoffCountText;
    private CheckBox putoffCheckBox;

    /**
     * Local editing state. Changes here are persisted only when saveSettings gets a successful
     * response.
     */
    private boolean putoffEnabled;
    private int putoffCount;

    public static NumPutOffFragment newInstance() {
        return new NumPutOffFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_num_putoff, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        putoffEnabled = QueueGlobal.isPutoffEnabled();
        putoffCount = QueueGlobal.getPutoffCount();
        topLayout = (RelativeLayout) rootView.findViewById(R.id.layout_top);
        putoffCountText = (TextView) rootView.findViewById(R.id.tv_putoff_count);
        // The count is shown with a 桌 suffix; for example, 3 displays as 3桌.
        putoffCountText.setText(String.format("%d桌", putoffCount));
        putoffCheckBox = (CheckBox) rootView.findViewById(R.id.cb_putoff);
        putoffCheckBox.setChecked(putoffEnabled);
        putoffCheckBox.setOnCheckedChangeListener(this);
        topLayout.setOnClickListener(this);
        rootView.findViewById(R.id.btn_save).setOnClickListener(this);
        // The count row is visible only while the feature is enabled, and onCheckedChanged keeps
        // this in sync.
        topLayout.setVisibility(putoffEnabled ? View.VISIBLE : View.GONE);
    }

    private LoadingDialog loadingDialog;

    private void saveSettings() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage("正在保存,请稍后...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The server receives the count when the feature is enabled and 0 when it is disabled. For
        // example, enabled with 3 sends value=3, and disabled sends value=0. The session id is
        // sent as token.
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_NUM_PUTOFF)
                .addParam("value", putoffEnabled ? putoffCount : 0)
                .addParam("token", GlobalStore.getString("sessionId", ""))
                .callback(new TypedHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (response.getErrno() == 0) {
                            ToastUtil.show("保存成功");
                            // The count is stored only when the feature is enabled, so turning it
                            // off keeps the last saved count in preferences.
                            PrefUtils.putPref("putoffEnable", putoffEnabled);
                            if (putoffEnabled) {
                                QueueLog.info(String.format("设置延桌号为%d", putoffCount));
                                PrefUtils.putPref("putoffCount", putoffCount);
                            }
                            // The sync runs only after a successful save, so the message always
                            // carries a value the server accepted.
                            syncPutoffConfig();
                        } else {
                            ToastUtil.show("保存失败");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Errors clear the loading dialog and keep the unsaved edits on screen.
                        ToastUtil.show("保存失败");
                    }
                }).execute();
    }

    /**
     * 延桌状态主动同步给销号端
     */
    private void syncPutoffConfig() {
        QueueLog.debug("同步延桌配置至销号端");
        QueueMsgSender.sendToServer(QueueJsonCodec.buildPutoffMsg());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            saveSettings();
        } else if (v.getId() == R.id.layout_top) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            NumSelectDialog dialog = new NumSelectDialog();
            // The picker index is zero-based while the count starts at 1, so a count of 3
            // preselects index 2.
            dialog.setSelectedIndex(putoffCount - 1);
            dialog.setOnNumSelectedListener(new NumSelectDialog.OnNumSelectedListener() {
                @Override
                public void onNumSelected(int result) {
                    // The picked value replaces the count and updates the label. It is saved only
                    // through the Save button.
                    putoffCount = result;
                    putoffCountText.setText(String.format("%d桌", putoffCount));
                }
            });
            ft.add(dialog, "NumSelectDialog");
            // Allowing state loss lets the picker open even after the activity state has been
            // saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_putoff) {
            // Only the local flag and the row visibility change here; nothing is saved.
            putoffEnabled = isChecked;
            topLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            QueueLog.debug(String.format("是否开启过号延后功能%b", isChecked));
        }
    }
}
