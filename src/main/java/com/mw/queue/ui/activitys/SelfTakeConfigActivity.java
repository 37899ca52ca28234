/*
 * Lets staff set up the self-service number-taking screen. The settings cover whether queue info
 * is shown and in which grid layout, whether a scrolling ad bar appears, button or other take
 * mode, and whether a mobile number is asked for. initViews copies saved preferences into the
 * widgets. onSwitchChanged and the take-mode listener show or hide sections as boxes change.
 * saveConfig posts a signed JSON request and writes the preferences back only when the server
 * answers errno 0. SELF_NEW_UI is the one exception: it is stored as soon as its box changes, with
 * no server call.
 */
package com.mw.queue.ui.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.R;
import com.mw.queue.request.BaseResponse;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import com.mw.tools.LoadingDialog;
import unnamed.PdServerUrls;
import unnamed.HttpRequestBuilder;
import unnamed.QueueGlobal;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.SignUtils;
import unnamed.TypedHttpCallback;

@EActivity(resName = "activity_self_config")
public class SelfTakeConfigActivity extends BaseActivity {

    /**
     * Grid-type choice for queue info. rb_6 maps to the SELF_QUEUE_GRID_TYPE_THREE_LINES
     * preference and rb_4 to the other layout. The group is only visible while queue info is
     * enabled.
     */
    @ViewById(resName = "rg")
    RadioGroup radioGroup;

    /**
     * Sent as showAutoMode 1 when checked; any other state of the group sends 2.
     */
    @ViewById(resName = "rb_4")
    RadioButton radio4;

    @ViewById(resName = "rb_6")
    RadioButton radio6;

    @ViewById(resName = "layout_title")
    TitleView titleView;

    @ViewById(resName = "divider1")
    View divider;

    /**
     * queueLayout, scrollLayout, getModeLayout, getNumModeLayout and saveButton are hidden
     * together whenever selfNewBox is unchecked.
     */
    @ViewById(resName = "layout_queue")
    LinearLayout queueLayout;

    @ViewById(resName = "layout_scroll")
    FrameLayout scrollLayout;

    @ViewById(resName = "layout_get_mode")
    LinearLayout getModeLayout;

    @ViewById(resName = "layout_get_num_mode")
    LinearLayout getNumModeLayout;

    /**
     * Drives onAuto in the request and SELF_IS_SHOW_QUEUE_INFO in preferences; it also decides
     * whether radioGroup and divider are visible.
     */
    @ViewById(resName = "cb_queue_enable")
    CheckBox queueEnableBox;

    @ViewById(resName = "cb_scroll_enable")
    CheckBox scrollEnableBox;

    /**
     * Take mode: rb_btn_take is sent as takeOrderMode 1 and rb_num_take as 2. The mobile option
     * section is only shown in button mode.
     */
    @ViewById(resName = "rg_take")
    RadioGroup takeGroup;

    @ViewById(resName = "cb_self_new")
    CheckBox selfNewBox;

    @ViewById(resName = "cb_mobile")
    CheckBox mobileBox;

    @ViewById(resName = "rb_btn_take")
    RadioButton takeBtnRadio;

    @ViewById(resName = "rb_num_take")
    RadioButton takeNumRadio;

    @ViewById(resName = "btn_save")
    Button saveButton;

    /**
     * Holds selfNewBox; hidden entirely when QueueGlobal.partEnabled is set.
     */
    @ViewById(resName = "layout_switch")
    FrameLayout switchLayout;

    /**
     * Created lazily on the first save and reused by later saves.
     */
    private LoadingDialog loadingDialog;

    @AfterViews
    void initViews() {

        titleView.setTitle("自助取号配置");

        // Both default to false, so a fresh install starts with queue info hidden and rb_4
        // selected.
        boolean isShowQueueInfo = PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO", false);
        boolean isThreeLine = PrefUtils.getBoolean2("SELF_QUEUE_GRID_TYPE_THREE_LINES", false);

        queueEnableBox.setChecked(isShowQueueInfo);
        radioGroup.setVisibility(isShowQueueInfo ? View.VISIBLE : View.GONE);
        radioGroup.check(isThreeLine?R.id.rb_6:R.id.rb_4);

        divider.setVisibility(isShowQueueInfo ? View.VISIBLE : View.GONE);


        // Ad bar and button take mode both default to on when nothing has been saved yet.
        boolean isShowAD = PrefUtils.getBoolean2("SELF_IS_SHOW_SCROLL_AD", true);

        scrollEnableBox.setChecked(isShowAD);

        boolean isShowTakeBtn = PrefUtils.getBoolean2("SELF_IS_SHOW_TAKE_BTN", true);

        getNumModeLayout.setVisibility(isShowTakeBtn ? View.VISIBLE : View.GONE);
        // This check runs before the takeGroup listener below is attached, so the listener does
        // not fire here; restoreMobileOption is called directly instead.
        takeGroup.check(isShowTakeBtn ? R.id.rb_btn_take : R.id.rb_num_take);

        if (isShowTakeBtn) {
            restoreMobileOption();
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        // Switching back to button mode shows the mobile section and resets mobileBox to its saved
        // value, which drops any unsaved toggle of that box.
        takeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_btn_take) {
                    getNumModeLayout.setVisibility(View.VISIBLE);
                    restoreMobileOption();
                } else if (checkedId == R.id.rb_num_take) {
                    getNumModeLayout.setVisibility(View.GONE);
                }
            }
        });

        // With partEnabled the new-UI switch is hidden, and the section visibility set above is
        // left as it is.
        if (QueueGlobal.partEnabled) {
            switchLayout.setVisibility(View.GONE);
        } else {

            switchLayout.setVisibility(View.VISIBLE);

            boolean isOn = PrefUtils.getBoolean2("SELF_NEW_UI", true);

            selfNewBox.setChecked(isOn);

            // Mirrors the cb_self_new branch of onSwitchChanged. getNumModeLayout is set again
            // here because this block overrides the value set earlier from isShowTakeBtn.
            if (isOn) {
                queueLayout.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.VISIBLE);
                getModeLayout.setVisibility(View.VISIBLE);
                getNumModeLayout.setVisibility(isShowTakeBtn ? View.VISIBLE : View.GONE);

                saveButton.setVisibility(View.VISIBLE);
            } else {
                queueLayout.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
                getModeLayout.setVisibility(View.GONE);

                saveButton.setVisibility(View.GONE);
                getNumModeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void restoreMobileOption() {

        PrefUtils.getBoolean2("SELF_IS_SHOW_PRINT_ORDER", true);
        // isInputMobile defaults to true, so the mobile box starts checked until a save stores
        // false.
        boolean isInputMobile = PrefUtils.getBoolean2("isInputMobile", true);
        mobileBox.setChecked(isInputMobile);
    }

    /**
     * Listeners are attached before initViews runs. The setChecked calls in initViews therefore
     * also land here whenever they actually change a box's state. The scroll and mobile boxes have
     * no effect here; their state is only read in saveConfig.
     */
    @CheckedChange(resName = {"cb_queue_enable", "cb_scroll_enable", "cb_mobile", "cb_self_new"})
    void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.cb_queue_enable) {
            radioGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            divider.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        } else if (buttonView.getId() == R.id.cb_scroll_enable) {

        } else if (buttonView.getId() == R.id.cb_mobile) {

        } else if (buttonView.getId() == R.id.cb_self_new) {

            // Stored at once, unlike every other setting, which waits for a successful save.
            PrefUtils.putPref("SELF_NEW_UI", isChecked);

            // Reads the saved take mode rather than the current radio choice, so turning the new
            // UI back on restores the saved mode. If setChecked below changes the checked button,
            // takeGroup's listener runs too.
            boolean isShowTakeBtn = PrefUtils.getBoolean2("SELF_IS_SHOW_TAKE_BTN", true);

            if (isChecked) {
                queueLayout.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.VISIBLE);
                getModeLayout.setVisibility(View.VISIBLE);

                if (isShowTakeBtn) {
                    getNumModeLayout.setVisibility(View.VISIBLE);
                    takeBtnRadio.setChecked(true);
                } else {
                    takeNumRadio.setChecked(true);
                    getNumModeLayout.setVisibility(View.GONE);
                }

                saveButton.setVisibility(View.VISIBLE);
            } else {
                queueLayout.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
                getModeLayout.setVisibility(View.GONE);

                saveButton.setVisibility(View.GONE);
                getNumModeLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows a progress dialog, gathers the widget states into a request map, signs it as JSON and
     * posts it. The result is handled in the callback on the save response.
     */
    @Click(resName = "btn_save")
    void saveConfig() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("正在保存,请稍后...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }


        // Looks up the session provider by the ARouter path "/service/session"; the cast requires
        // that provider to implement SessionService.
        SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("shopId", QueueGlobal.getCurrentShop().getShopID());
        requestMap.put("token", sessionService.getSessionId());
        requestMap.put("onAuto", queueEnableBox.isChecked() ? 1 : 0);
        // With queue info on, rb_6 gives 2 and rb_4 gives 1. With queue info off the mode is
        // forced to 1 whatever the radios show.
        if (queueEnableBox.isChecked()) {
            requestMap.put("showAutoMode", radio4.isChecked() ? 1 : 2);
        } else {
            requestMap.put("showAutoMode", 1);
        }
        requestMap.put("showBottomScrollBar", scrollEnableBox.isChecked() ? 1 : 0);

        requestMap.put("takeOrderMode", takeBtnRadio.isChecked() ? 1 : 2);
        requestMap.put("requestId", SignUtils.generateRequestId("saveConfigAutoTakeOrder"));

        // showMobile reflects mobileBox only in button mode; in the other mode it is always 0.
        // prePrintOrder is 0 on both paths.
        if (takeBtnRadio.isChecked()) {
            requestMap.put("prePrintOrder", 0);

            requestMap.put("showMobile", mobileBox.isChecked() ? 1 : 0);
        } else {
            requestMap.put("prePrintOrder", 0);
            requestMap.put("showMobile", 0);
        }

        // The body is the map passed through SignUtils.toSignedJson and sent with the JSON media
        // type; the typed callback parses the reply as BaseResponse.
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_SAVE_CONFIG_AUTOTAKEORDER)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(SignUtils.toSignedJson(requestMap))
                .callback(new TypedHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        // The dialog is closed before errno is checked, so it goes away on both
                        // success and server-side failure.
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        // Preferences are written only on errno 0. A rejected save shows errmsg
                        // and leaves the stored settings as they were, even though the widgets
                        // keep the edits.
                        if (baseResponse.errno == 0) {
                            ToastUtil.show("保存成功");

                            PrefUtils.putPref("SELF_IS_SHOW_QUEUE_INFO", queueEnableBox.isChecked());
                            PrefUtils.putPref("SELF_IS_SHOW_TAKE_BTN", takeBtnRadio.isChecked());

                            // Three-line grid is stored as false when queue info is off, matching
                            // the showAutoMode 1 sent in that case.
                            if (queueEnableBox.isChecked()) {
                                PrefUtils.putPref("SELF_QUEUE_GRID_TYPE_THREE_LINES", radio6.isChecked());
                            } else {
                                PrefUtils.putPref("SELF_QUEUE_GRID_TYPE_THREE_LINES", false);
                            }

                            if (takeBtnRadio.isChecked()) {
                                PrefUtils.putPref("isInputMobile", mobileBox.isChecked());
                            } else {
                                PrefUtils.putPref("SELF_IS_SHOW_PRINT_ORDER", false);
                                PrefUtils.putPref("isInputMobile", false);
                            }
                            PrefUtils.putPref("SELF_IS_SHOW_SCROLL_AD", scrollEnableBox.isChecked());
                        } else {
                            ToastUtil.show(baseResponse.errmsg);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Transport failures also close the dialog and show the error text s after
                        // the failure prefix; no preferences change.
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        ToastUtil.show("保存失败," + s);
                    }
                })
                .execute();
    }


}
