/*
 * Queue settings hub where each row either opens a dedicated configuration activity or toggles a
 * preference on click. Slave devices hide the queue-limit and VIP rows. The self-take row appears
 * only on devices that pass several model checks. The fragment also holds queue-limit data and a
 * saveConfig routine, which posts the limit settings for the shop and, on success, mirrors them
 * into preferences key by key.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.tools.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mw.queue.R;
import com.mw.queue.request.BaseResponse;
import com.mw.queue.ui.activitys.LabelConfigActivity_;
import com.mw.queue.ui.activitys.NumPutOffConfigActivity_;
import com.mw.queue.ui.activitys.QueueLimitConfigActivity_;
import com.mw.queue.ui.activitys.QueueNameConfigActivity_;
import com.mw.queue.ui.activitys.SelfTakeConfigActivity_;
import com.mw.queue.ui.activitys.SetQueueRemarkActivity;
import com.mw.tools.DeviceFilter;
import com.mw.tools.PrefUtils;
import com.mw.tools.GlobalStore;
import com.mw.tools.ToastUtil;

import java.util.TreeMap;

public class QueueConfigFragment extends Fragment implements QueueLimitDialog.QueueLimitCallback, View.OnClickListener {

    FrameLayout topLayout;
    FrameLayout selfConfigLayout;
    FrameLayout queueConfigLayout;
    FrameLayout putOffLayout;
    RelativeLayout queueVipLayout;
    RelativeLayout hideMobileLayout;

    CheckBox hideVipCheckBox;
    CheckBox hideMobileCheckBox;

    /**
     * Per-queue and total limit lists as JSON arrays. saveConfig sends one of them, depending on
     * queueLimitType.
     */
    JsonArray queueLimits;
    JsonArray totalQueueLimits;

    private boolean queueLimitEnabled;
    /**
     * In saveConfig, 1 selects the per-queue limits and 2 the total limits. The default is 1.
     */
    int queueLimitType = 1;

    public static QueueConfigFragment newInstance() {
        return new QueueConfigFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root of fragment_queue_config are
        // not resolved against a container.
        View view = inflater.inflate(R.layout.fragment_queue_config, null);

        topLayout = (FrameLayout) ViewFindUtils.findView(view, R.id.layout_top);
        selfConfigLayout = (FrameLayout) ViewFindUtils.findView(view, R.id.layout_self_config);
        putOffLayout = (FrameLayout) ViewFindUtils.findView(view, R.id.layout_put_off);
        queueVipLayout = (RelativeLayout) ViewFindUtils.findView(view, R.id.layout_queue_vip);
        hideMobileLayout = (RelativeLayout) ViewFindUtils.findView(view, R.id.layout_hide_mobile);
        hideVipCheckBox = (CheckBox) ViewFindUtils.findView(view, R.id.cb_hide_vip);
        hideMobileCheckBox = (CheckBox) ViewFindUtils.findView(view, R.id.cb_hide_mobile);
        ViewFindUtils.findView(view, R.id.layout_label_config).setOnClickListener(this);
        // layout_top is the same view held in topLayout. Clicking it opens the queue-limit
        // configuration screen.
        ViewFindUtils.findView(view, R.id.layout_top).setOnClickListener(this);
        ViewFindUtils.findView(view, R.id.layout_self_config).setOnClickListener(this);
        ViewFindUtils.findView(view, R.id.layout_put_off).setOnClickListener(this);
        queueConfigLayout = (FrameLayout) ViewFindUtils.findView(view, R.id.layout_queue_config);
        queueConfigLayout.setOnClickListener(this);
        queueConfigLayout.setVisibility(View.VISIBLE);
        ViewFindUtils.findView(view, R.id.layout_queue_remark).setOnClickListener(this);
        // The checkboxes listen for clicks, not check changes, so the setChecked calls below
        // restore saved state without writing it back.
        hideVipCheckBox.setOnClickListener(this);
        // The fallback values are false for hide VIP and true for hide mobile, used when nothing
        // has been saved yet.
        hideVipCheckBox.setChecked(PrefUtils.getBoolean2("is_hide_vip",false));
        hideMobileCheckBox.setOnClickListener(this);
        hideMobileCheckBox.setChecked(PrefUtils.getBoolean2("is_hide_mobile",true));
        // On a slave device the queue-limit and VIP rows are hidden; otherwise both are shown.
        if (QueueGlobal.isSlave()) {
            topLayout.setVisibility(View.GONE);
            queueVipLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            queueVipLayout.setVisibility(View.VISIBLE);
        }
        // The self-take row appears only on devices that are not Weipos, not handheld POS and not
        // small-screen POS. The model name must also start with neither V2 (case-sensitive) nor
        // apos a8 (ignoring case).
        if (!WeiposImpl.IsWeiposDevice() && !DeviceFilter.isHandheldPos() && !android.os.Build.MODEL.startsWith("V2") && !DeviceFilter.isSmallScreenPos() && !android.os.Build.MODEL.toLowerCase().startsWith("apos a8")) {
            selfConfigLayout.setVisibility(View.VISIBLE);
        } else {
            selfConfigLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtV_edit_count) {
            // The limit dialog receives the current per-queue list as a JSON string, so
            // queueLimits must be set before this branch runs. The next branch does the same with
            // the total list.
            QueueLimitDialog dialog = QueueLimitDialog.newInstance(queueLimits.toString());
            dialog.setCallback(this);
            dialog.show(getFragmentManager(), "limit");
        } else if (v.getId() == R.id.txtV_total_edit_count) {
            QueueLimitDialog dialog = QueueLimitDialog.newInstance(totalQueueLimits.toString());
            dialog.setCallback(this);
            dialog.show(getFragmentManager(), "limit");
        } else if (v.getId() == R.id.layout_label_config) {
            Intent intent = new Intent(getActivity(), LabelConfigActivity_.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_self_config) {
            Intent intent = new Intent(getActivity(), SelfTakeConfigActivity_.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_put_off) {
            Intent intent = new Intent(getActivity(), NumPutOffConfigActivity_.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_top) {
            Intent intent = new Intent(getActivity(), QueueLimitConfigActivity_.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_queue_config) {
            Intent intent = new Intent(getActivity(), QueueNameConfigActivity_.class);
            startActivity(intent);
        } else if (v.getId() == R.id.layout_queue_remark) {
            startActivity(new Intent(getActivity(), SetQueueRemarkActivity.class));
        } else if(v.getId() == R.id.cb_hide_vip){
            CheckBox checkBox = (CheckBox)v;
            PrefUtils.putPref("is_hide_vip",checkBox.isChecked());
        } else if(v.getId() == R.id.cb_hide_mobile){
            CheckBox checkBox = (CheckBox)v;
            PrefUtils.putPref("is_hide_mobile",checkBox.isChecked());
        }
    }

    @Override
    public void onResult(boolean queueLimitEnabled, TreeMap<String, Integer> queueLimitsMap) {

    }

    private LoadingDialog loadingDialog;

    private void saveConfig() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage("正在保存,请稍后...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        JsonArray limitArray = null;
        // queueLimitType picks the list: 2 sends totalQueueLimits and 1 sends queueLimits.
        // limitArray is read with toString below, so the type must be one of these two.
        if (queueLimitType == 2) {
            limitArray = totalQueueLimits;
        } else if (queueLimitType == 1) {
            limitArray = queueLimits;
        }
        // A final copy is needed so the anonymous callback can read the same list once the
        // response arrives.
        final JsonArray limits = limitArray;
        // The enabled flag goes out as 1 or 0, along with the type, the shop id, the session token
        // and the chosen list serialized as JSON text.
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_EDIT_CONFIG)
                .addParam("queueLimit", queueLimitEnabled ? 1 : 0)
                .addParam("queueLimitType", queueLimitType)
                .addParam("shopId", GlobalStore.getString("shopId", ""))
                .addParam("token", GlobalStore.getString("sessionId", ""))
                .addParam("queueLimitInfo", limitArray.toString())
                .callback(new TypedHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (response.getErrno() == 0) {
                            ToastUtil.show("保存成功");
                            // The enabled flag is stored on every success. The type and the
                            // per-queue counts are stored only when limits are on.
                            PrefUtils.putPref("enable_que_capacity_limit", queueLimitEnabled);
                            if (queueLimitEnabled) {
                                PrefUtils.putPref("queue_limit_type", queueLimitType);
                                int size = limits.size();
                                JsonObject obj = null;
                                for (int i = 0; i < size; i++) {
                                    obj = limits.get(i).getAsJsonObject();
                                    // Each entry becomes its own preference; for example, queueId
                                    // "5" with limitCount 20 stores queLimit_5 = 20. Every entry
                                    // needs both fields.
                                    PrefUtils.putPref("queLimit_" + obj.get("queueId").getAsString(), obj.get("limitCount").getAsInt());
                                }
                            }
                        } else {
                            ToastUtil.show("保存失败");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors only show a failure toast and change no preference.
                        ToastUtil.show("保存失败");
                    }
                }).execute();
    }
}
