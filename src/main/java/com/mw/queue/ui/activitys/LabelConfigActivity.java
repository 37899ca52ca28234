/*
 * Lets the user pick the queue-slip display mode and which labels appear on it, then saves both to
 * the server. setupViews restores the mode from the iconLabelData.showMode preference (1 selects
 * the new-line button, any other value the num-line button). It also builds a two-column grid of
 * LabelCache labels and gives the adapter the saved id string. saveConfig reads the radio group
 * and the adapter's checked map and posts a signed JSON body that includes the session token. It
 * writes both values back to preferences only when the server answers with errno 0.
 */
package com.mw.queue.ui.activitys;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.entity.QNumLabel;
import com.mw.queue.request.BaseResponse;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.GridSpacingItemDecoration;
import unnamed.HttpRequestBuilder;
import unnamed.LabelCache;
import unnamed.LabelCheckAdapter;
import com.mw.tools.LoadingDialog;
import unnamed.PdServerUrls;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.SignUtils;
import unnamed.TypedHttpCallback;

/**
 * Views are bound by resource name. The LabelConfigActivity_ subclass does the binding and calls
 * setupViews after setContentView.
 */
@EActivity(resName = "activity_label_config")
public class LabelConfigActivity extends BaseActivity {

    @ViewById(resName = "rcyclV")
    RecyclerView recyclerView;
    @ViewById(resName = "rb_num_line")
    RadioButton numLineButton;
    @ViewById(resName = "rb_new_line")
    RadioButton newLineButton;
    @ViewById(resName = "rg")
    RadioGroup modeGroup;
    @ViewById(resName = "layout_title")
    TitleView titleView;
    @ViewById(resName = "layout_label_config")
    LinearLayout configLayout;

    LabelCheckAdapter labelAdapter;
    private LoadingDialog loadingDialog;

    @AfterViews
    void setupViews() {
        titleView.setTitle("\u53f7\u5355\u6807\u7b7e\u81ea\u5b9a\u4e49\u914d\u7f6e");
        //显示模式
        int showMode = PrefUtils.getInt2("iconLabelData.showMode", 1);
        if (showMode == 1) {
            modeGroup.check(newLineButton.getId());
        } else {
            modeGroup.check(numLineButton.getId());
        }
        // The listener is empty; the selected mode is read from the group only when saving.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
        });
        //显示内容
        configLayout.setVisibility(View.VISIBLE);
        ArrayList<QNumLabel> labels = LabelCache.getLabelList();
        // The adapter gets the stored id string, which is empty by default, and holds the checked
        // state that saveConfig reads later.
        labelAdapter = new LabelCheckAdapter(labels, this, PrefUtils.getString3("iconLabelData.type", ""));
        final GridLayoutManager layoutManager =
                new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 2, 1,
                Color.parseColor("#E0E0E0")));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(labelAdapter);
    }

    @Click(resName = "btn_save")
    void saveConfig() {
        // The dialog is created once and reused across saves, and it is shown only if it is not
        // already visible, so repeated taps do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("\u6b63\u5728\u4fdd\u5b58,\u8bf7\u7a0d\u540e...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        //号单显示模式
        int showMode;
        // Only the new-line button maps to 1. Any other state, including no button checked, maps
        // to 0.
        if (modeGroup.getCheckedRadioButtonId() == newLineButton.getId()) {
            showMode = 1;
        } else {
            showMode = 0;
        }
        //号单显示内容
        ArrayList<QNumLabel> labels = LabelCache.getLabelList();
        SparseArray<Boolean> checkedMap = labelAdapter.getCheckedMap();
        StringBuilder stringBuilder = new StringBuilder();
        if (checkedMap != null && labels != null) {
            for (int k = 0; k < labels.size(); k++) {
                // Ids are collected in LabelCache order, and an id missing from the checked map
                // counts as unchecked. Example: labels 3, 5 and 8 with 3 and 8 checked build
                // "3,8,".
                if (checkedMap.get(labels.get(k).getId(), false)) {
                    stringBuilder.append(labels.get(k).getId());
                    stringBuilder.append(",");
                }
            }
        }
        // Removing the trailing comma turns "3,8," into "3,8". With nothing checked, the type sent
        // is an empty string.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        // The token comes from the session service registered at /service/session.
        SessionService sessionService =
                (SessionService) ARouter.getInstance().build("/service/session").navigation();
        String token = sessionService.getSessionId();
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("showMode", showMode);
        params.put("type", stringBuilder.toString());
        // SignUtils generates the request id and signs the parameter map; the signed JSON is sent
        // as the raw body.
        params.put("requestId", SignUtils.generateRequestId("saveConfigIconLabel"));
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_SAVE_CONFIG_ICONLABEL)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(params))
                .callback(new TypedHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Preferences change only on errno 0, so after a rejected save the screen
                        // reopens with the previously saved values.
                        if (response.errno == 0) {
                            ToastUtil.show("\u4fdd\u5b58\u6210\u529f");
                            PrefUtils.putPref("iconLabelData.showMode", Integer.valueOf(showMode));
                            PrefUtils.putPref("iconLabelData.type", (Object) stringBuilder.toString());
                        } else {
                            ToastUtil.show(response.errmsg);
                        }
                    }

                    // On a failed request the dialog is dismissed, the message is shown and
                    // preferences stay untouched.
                    @Override
                    public void onError(int status, String message) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show("\u4fdd\u5b58\u5931\u8d25," + message);
                    }
                })
                .execute();

    }
}
