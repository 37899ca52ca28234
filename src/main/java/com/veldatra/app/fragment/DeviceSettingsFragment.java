/*
 * Shows a device settings screen behind a numeric admin password. Once it is unlocked, it ties its
 * checkboxes and radio buttons to stored preferences for hotspot sharing, mobile data, Wi-Fi
 * matching, empty-desk reminders and call mode. Every time the page is shown, refreshDisplay
 * either prompts for the password or runs bindViews and then setupControls; the unlock flag is
 * static, so every instance shares it. In install mode, one button per queue links the desk ID
 * (from an NFC event or a desk number read by the device) to a typed desk name, saves it locally
 * and posts it to the server. Desks can also be downloaded from the server and inserted locally
 * after the user confirms.
 */
package com.veldatra.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.impl.BasePrinter;
import com.mw.printer.impl.XlPrinter;
import com.mw.queue.entity.DeskInfo;
import com.mw.queue.entity.NfcInfo;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.TableInfo;
import com.mw.queue.event.PdEvent;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.ToastUtil;
import com.mw.tools.ResourceUtils;
import com.mw.tools.PrefUtils;
import com.mw.tools.DialogHelper;
import com.mw.tools.LoadingDialog;
import com.mw.tools.GlobalStore;
import com.dalroren.R;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.views.WifiMatchDialog;

import de.greenrobot.event.EventBus;

import unnamed.PdServerUrls;
import unnamed.BaseQueueManager;
import unnamed.QueueGlobal;
import unnamed.WifiConnector;
import unnamed.WifiHotspotHelper;
import unnamed.AppPrefs;
import unnamed.TypedHttpCallback;
import unnamed.ConfirmDialog;
import unnamed.NetworkChecker;

/**
 * Clicks on the hotspot, mobile data, Wi-Fi match, device and download controls all go through the
 * one onClick switch below, while check-state changes on the reminder, XL, install and call-mode
 * controls go through SettingsCheckListener.
 */
public class DeviceSettingsFragment extends Fragment implements View.OnClickListener {
    private Context hostContext;
    private View rootView;
    private TextView deskIdText;
    private CheckBox installBox;
    private EditText deskNameEdit;
    private RadioGroup modeGroup;
    private LinearLayout typeLayout;

    private LinearLayout deviceLayout, btDeskLayout, btModeLayout;
    private TextView currentDeviceText;
    private Button deviceButton, downloadDesksButton;

    private CheckBox mobileDataBox, showEmptyBox, btTypeBox,
            matchedWifiBox, wifiShareBox, wifiShareCloseBox;
    private RadioButton manualModeButton, autoModeButton;
    /**
     * checkPassword compares the text entered in the password dialog against this value, and that
     * dialog accepts digits only.
     */
    private final String adminPassword = "147369";
    /**
     * Static, so the unlock outlives this fragment and is seen by later instances; only a cancel
     * (empty input) in the password dialog sets it back to false.
     */
    private static boolean adminUnlocked = false;

    /**
     * Null until loadDeskButtons or the device button first requests it from deviceController with
     * uiHandler, which then receives its connection results and the desk numbers it reads.
     */
    private XlPrinter printerDevice;
    private BaseQueueManager deviceController;  // 设备管理器

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cached for dialogs and toasts and is later cast to AppMainActivity, so this
        // fragment only works inside that activity.
        hostContext = getActivity();
        deviceController = QueueGlobal.getQueueManager();
        // Registered for the whole lifetime, unregistered in onDestroy, so onEventMainThread
        // receives events even while the page is hidden or its views are still unbound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before refreshDisplay, because bindViews looks every control
        // up inside it.
        rootView = inflater.inflate(R.layout.setting_device, container, false);

        refreshDisplay();

        return rootView;
    }

    /**
     * 创建fragment实例
     *
     * @return created fragment
     */
    public static DeviceSettingsFragment newInstance() {
        return new DeviceSettingsFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the page again reloads all controls from stored preferences, or asks for the
        // password again if the last dialog was cancelled.
        if (hidden) {
            LoggerGlobal.getLogger().d("切换到非设备配置页");
        } else {
            refreshDisplay();
        }
    }

    /**
     * bindViews must run before setupControls, which uses every field it assigns. When locked, the
     * views stay unbound; the dialog's OK button calls back here, so a wrong password reopens the
     * dialog until it is right or cancelled.
     */
    private void refreshDisplay() {
        if (adminUnlocked) {
            bindViews();
            setupControls(adminUnlocked);
        } else {
            showPasswordDialog(hostContext);
        }
    }

    /**
     * 描述:</br> # 接收NFC读到的桌号
     *
     * @param event 事件
     */
    public void onEventMainThread(PdEvent event) {
        // Only events with this op are handled; the NFC payload's nfcId becomes the desk ID that
        // the desk buttons in loadDeskButtons read.
        if (event.op == 7006) {
            // deskIdText stays null until the page is unlocked and bindViews has run, so events
            // arriving earlier are dropped.
            if (event.obj == null || deskIdText == null) return;
            NfcInfo obj = (NfcInfo) event.obj;
            deskIdText.setText(obj.nfcId);
        }
    }

    /**
     * Only looks views up and seeds two initial states; no listener is attached here.
     */
    private void bindViews() {
        modeGroup = (RadioGroup) rootView.findViewById(R.id.rg_mode);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.linearLyt_type);

        wifiShareBox = (CheckBox) rootView.findViewById(R.id.cbwifishare);
        wifiShareCloseBox = (CheckBox) rootView.findViewById(R.id.cbwifishareclose);

        mobileDataBox = (CheckBox) rootView.findViewById(R.id.cbmobiledata);
        matchedWifiBox = (CheckBox) rootView.findViewById(R.id.cbSetWifi);

        showEmptyBox = (CheckBox) rootView.findViewById(R.id.showEmpty_cBox);
        btTypeBox = (CheckBox) rootView.findViewById(R.id.cbbttype);
        btTypeBox.setChecked(AppPrefs.isXlMode());

        deviceLayout = (LinearLayout) rootView.findViewById(R.id.device_layout);
        btModeLayout = (LinearLayout) rootView.findViewById(R.id.btmode_layout);
        deskIdText = (TextView) rootView.findViewById(R.id.desk_id);
        currentDeviceText = (TextView) rootView.findViewById(R.id.current_device);
        deviceButton = (Button) rootView.findViewById(R.id.device_btn);

        downloadDesksButton = (Button) rootView.findViewById(R.id.download_desks_btn);
        deskNameEdit = (EditText) rootView.findViewById(R.id.desk_name);
        installBox = (CheckBox) rootView.findViewById(R.id.install_cBox);

        manualModeButton = (RadioButton) rootView.findViewById(R.id.manual_mode);
        autoModeButton = (RadioButton) rootView.findViewById(R.id.auto_mode);
        // Call mode defaults to automatic when no callmode preference has been stored yet.
        autoModeButton.setChecked(PrefUtils.getBoolean2("callmode", true));
        btDeskLayout = (LinearLayout) rootView.findViewById(R.id.bthdesk_link);
    }

    /**
     * Loads each control from preferences, enables it only for admins and attaches listeners. On
     * the first call the checked states are set before any SettingsCheckListener is attached, so
     * loading them writes nothing back to preferences.
     */
    private void setupControls(boolean isAdmin) {

        wifiShareBox.setEnabled(isAdmin);
        wifiShareBox.setChecked(AppInfo.getHotspotMode());
        wifiShareBox.setOnClickListener(this);
        // The auto-exit option only matters while the hotspot is on, so it is hidden otherwise;
        // onClick shows it again when sharing is switched on.
        if (AppInfo.getHotspotMode()) {
            wifiShareCloseBox.setVisibility(View.VISIBLE);
            wifiShareCloseBox.setEnabled(isAdmin);
            wifiShareCloseBox.setChecked(AppPrefs.isWifiHotspotAutoExit());
            wifiShareCloseBox.setOnClickListener(this);
        } else {
            wifiShareCloseBox.setVisibility(View.GONE);
        }

        mobileDataBox.setEnabled(isAdmin);
        mobileDataBox.setChecked(PrefUtils.getBoolean2("mobile_data", false));
        mobileDataBox.setOnClickListener(this);

        matchedWifiBox.setEnabled(isAdmin);
        matchedWifiBox.setChecked(PrefUtils.getBoolean2("matched_wifi", false));
        matchedWifiBox.setOnClickListener(this);

        showEmptyBox.setEnabled(isAdmin);
        btTypeBox.setChecked(AppPrefs.isXlMode());

        // Mode 1 selects the XL radio and shows the type section, whose Bluetooth-mode row also
        // follows the XL flag. Mode 2 selects the NFC radio and hides the type section; any other
        // value, such as 0, leaves the group and layouts as inflated.
        int type = AppPrefs.getEmptydeskMode();
        switch (type) {
            case 1:
                modeGroup.check(R.id.rb_mode_xl);
                typeLayout.setVisibility(View.VISIBLE);
                if (AppPrefs.isXlMode()) {
                    btModeLayout.setVisibility(View.VISIBLE);
                } else {
                    btModeLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                modeGroup.check(R.id.rb_mode_nfc);
                typeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        //安装模式需登录后才可用
        installBox.setEnabled(isAdmin
                && LoginSession.isLoggedIn());

        // The device section and install box appear only when the reminder is on and the user is
        // admin, and install mode restarts unchecked on every refresh, so its download button and
        // desk buttons stay hidden until it is ticked again.
        if (QueueGlobal.isShowEmptyBox()
                && isAdmin) {
            showEmptyBox.setChecked(true);
            deviceLayout.setVisibility(View.VISIBLE);
            installBox.setVisibility(View.VISIBLE);
            installBox.setChecked(false);
        } else {
            showEmptyBox.setChecked(false);
            deviceLayout.setVisibility(View.GONE);
            installBox.setVisibility(View.GONE);
            downloadDesksButton.setVisibility(View.GONE);
        }
        wifiShareCloseBox.setOnClickListener(this);
        deviceButton.setOnClickListener(this);
        downloadDesksButton.setOnClickListener(this);
        // Check-change listeners are attached only for admins; each control gets its own
        // SettingsCheckListener instance, which dispatches on the view ID.
        if (isAdmin) {
            mobileDataBox.setOnCheckedChangeListener(new SettingsCheckListener());
            showEmptyBox.setOnCheckedChangeListener(new SettingsCheckListener());
            btTypeBox.setOnCheckedChangeListener(new SettingsCheckListener());
            installBox.setOnCheckedChangeListener(new SettingsCheckListener());
            manualModeButton.setOnCheckedChangeListener(new SettingsCheckListener());
            autoModeButton.setOnCheckedChangeListener(new SettingsCheckListener());

            // Switching mode stores 1 for XL or 2 for NFC, then, if the empty-desk area is found,
            // shows it and has the main activity's left panel refresh its count and device state.
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Searched only inside this fragment's view, unlike SettingsCheckListener,
                    // which searches the whole activity; when not found, only the preference and
                    // the type section change.
                    RelativeLayout leftLayout = (RelativeLayout) rootView.findViewById(R.id.layout_empty_desk);
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.rb_mode_nfc:
                            typeLayout.setVisibility(View.GONE);
                            AppPrefs.setEmptydeskMode(2);
                            if (leftLayout != null) {
                                leftLayout.setVisibility(View.VISIBLE);
                                ((AppMainActivity) hostContext).getLeftPanel().refreshEmptyDeskCount();
                                ((AppMainActivity) hostContext).getLeftPanel().refreshDevice();
                            }
                            break;
                        case R.id.rb_mode_xl:
                            typeLayout.setVisibility(View.VISIBLE);
                            AppPrefs.setEmptydeskMode(1);
                            if (leftLayout != null) {
                                leftLayout.setVisibility(View.VISIBLE);
                                ((AppMainActivity) hostContext).getLeftPanel().refreshEmptyDeskCount();
                                ((AppMainActivity) hostContext).getLeftPanel().refreshDevice();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }


    }

    /**
     * Switches on the view ID; IDs not listed fall through with no effect.
     */
    public class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
            switch (cButton.getId()) {
                case R.id.showEmpty_cBox:
                    //设置------菜台提醒
                    if (AppPrefs.isSlave()) {
                        //销号端暂不支持空台提醒
                        Toast.makeText(hostContext, "销号端暂不支持空桌提醒", Toast.LENGTH_SHORT).show();
                        // Unchecking from inside the listener calls it again with isChecked false;
                        // that call takes this same branch, shows the toast once more and returns,
                        // so the reminder preference is never written on a slave device.
                        showEmptyBox.setChecked(false);
                        return;
                    }
                    // Searched in the whole activity, so the left panel outside this fragment can
                    // be shown or hidden; it is null when the activity has no such view.
                    RelativeLayout leftLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_empty_desk);
                    AppPrefs.setShowEmptyBox(isChecked);
                    // An empty stored MAC means no device is paired, so the device button is
                    // relabelled as a search prompt; otherwise the paired address is shown.
                    String mac = AppPrefs.getXunlenBtMac();
                    if (mac.isEmpty()) {
                        deviceButton.setText(getString(com.mw.queue.R.string.call_dev_serch));
                    } else {
                        currentDeviceText.setText(mac);
                    }

                    // Turning the reminder on shows the device section and the install box, reset
                    // to unchecked; turning it off hides every install-mode control and the left
                    // panel's empty-desk area.
                    if (isChecked) {
                        AppPrefs.setUpgradeEmptydeskConfig(true);//设置空桌配置升级标识
                        installBox.setVisibility(View.VISIBLE);
                        installBox.setChecked(false);
                        deviceLayout.setVisibility(View.VISIBLE);

                        //左侧面板，nfc标识
                        if (leftLayout != null) {
                            leftLayout.setVisibility(View.VISIBLE);
                            ((AppMainActivity) hostContext).getLeftPanel().refreshEmptyDeskCount();
                            ((AppMainActivity) hostContext).getLeftPanel().refreshDevice();
                        }
                    } else {
                        installBox.setVisibility(View.GONE);
                        btDeskLayout.setVisibility(View.GONE);
                        deviceLayout.setVisibility(View.GONE);
                        downloadDesksButton.setVisibility(View.GONE);

                        if (leftLayout != null) {
                            leftLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.cbbttype:
                    //设置----XL
                    AppPrefs.setXlMode(isChecked);
                    if (isChecked) {
                        btModeLayout.setVisibility(View.VISIBLE);
                    } else {
                        btModeLayout.setVisibility(View.GONE);
                    }
                    break;

                case R.id.install_cBox:
                    //设置------nfc
                    AppPrefs.setNfcInstallMode(isChecked);
                    // Entering install mode shows the download button and rebuilds the desk-type
                    // buttons from the current queues; leaving it hides them and has the left
                    // panel recount, since desks may have been added.
                    if (isChecked) {
                        downloadDesksButton.setVisibility(View.VISIBLE);
                        btDeskLayout.setVisibility(View.VISIBLE);
                        loadDeskButtons();
                    } else {
                        downloadDesksButton.setVisibility(View.GONE);
                        btDeskLayout.setVisibility(View.GONE);
                        //退出安装模式，刷新左侧面板
                        ((AppMainActivity) hostContext).getLeftPanel().refreshEmptyDeskCount();
                        ((AppMainActivity) hostContext).getLeftPanel().refreshDevice();
                    }
                    break;
                // Both radio buttons write the same callmode key, and only on their checked event,
                // so an uncheck event never writes a value.
                case R.id.auto_mode:
                    if (isChecked)
                        PrefUtils.putPref("callmode", true);
                    break;
                case R.id.manual_mode:
                    if (isChecked) PrefUtils.putPref("callmode", false);
                    break;
            }
        }
    }

    /**
     * 密码的校验
     *
     * @return true表示已解锁，false表示未解锁
     */
    private boolean checkPassword(String psw) {
        // Empty input, which the cancel button passes, locks the page; a wrong non-empty entry
        // only shows a toast and leaves the static flag as it was, so an earlier unlock stays in
        // place.
        if (TextUtils.isEmpty(psw)) {
            adminUnlocked = false;
        } else {
            if (psw.equals(adminPassword)) {
                adminUnlocked = true;
            } else
                DialogHelper.getInstance(hostContext).showToast(Toast.LENGTH_SHORT, R.string.wrong_pasword);
        }

        return adminUnlocked;
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so it closes only through OK or
     * Cancel; OK goes back into refreshDisplay, while Cancel locks the page without refreshing, so
     * the controls stay unbound.
     */
    public void showPasswordDialog(final Context context) {
        final EditText etPsw = new EditText(context);
        etPsw.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPsw.setHint(com.mw.queue.R.string.input_admin_password);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.check_psw)
                .setView(etPsw)
                .setPositiveButton(com.mw.pay.R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input gets a prompt toast but still goes through checkPassword,
                        // which locks the page, and refreshDisplay, which opens a fresh dialog.
                        String psw = etPsw.getText().toString().trim();
                        if (TextUtils.isEmpty(psw)) {
                            DialogHelper.getInstance(context).showToast(Toast.LENGTH_SHORT, R.string.input_password_first);
                        }
                        checkPassword(psw.trim());
                        refreshDisplay();
                    }
                })
                .setNegativeButton(com.mw.pay.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing an empty string locks the page; the keyboard the number field
                        // raised is then hidden, and the button itself dismisses the dialog.
                        checkPassword("");
                        InputMethodManager imm = (InputMethodManager)
                                etPsw.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etPsw.getWindowToken(), 0);
                    }
                }).setCancelable(false).create();


        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    /**
     * @param newDesks 要替换过来的Desks
     */
    private void confirmSyncDesks(final DeskInfo[] newDesks) {
        // Counts the desks already stored locally, so the user can compare them with the server
        // count before anything is replaced.
        int count = unnamed.QueueManager.getInstance().getDeskStore().listAll().length;// 本地已有餐桌数量
        // Only when both counts are zero is the confirmation skipped, and saveDesks then stores
        // nothing and just shows the success toast. For example, 0 local and 5 from the server
        // still asks, and so does 3 local and 3 from the server.
        if (count <= 0 && newDesks.length == count) {
            saveDesks(newDesks);
            return;
        }
        // With 3 local and 5 server desks the first line reads 本地餐桌数为3,服务器餐桌数为5, followed by the
        // question on a new line.
        String message = String.format("本地餐桌数为%s,服务器餐桌数为%s", count, newDesks.length) + "\r\n亲，是否更新为服务器餐桌信息?";
        new AlertDialog.Builder(hostContext)
                .setTitle(com.mw.queue.R.string.update_desk_info)
                .setMessage(message)
                .setPositiveButton(com.mw.pay.R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDesks(newDesks);
                    }
                }).setNegativeButton(com.mw.pay.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Each desk gets the current time and status 1, and its queue name is looked up by queue ID,
     * with a generic label when the queue is unknown; this fills in the empty names left by
     * downloadDesks. Desks are inserted one by one, then a single success toast is shown.
     */
    private void saveDesks(DeskInfo[] desks) {
        for (DeskInfo deskInfo : desks) {
            deskInfo.time = TimeUtil.formatNow();
            deskInfo.status = 1;
            Queue q = QueueManager.getInstance().getQueueById(deskInfo.queid);
            if (q != null) {
                deskInfo.quename = q.quename;
            } else deskInfo.quename = "餐桌";
            unnamed.QueueManager.getInstance()
                    .getDeskStore().insertDesk(deskInfo);
        }
        DialogHelper.getInstance(hostContext).showToast(Toast.LENGTH_SHORT, com.mw.queue.R.string.update_data_success);
    }

    /**
     * 加载桌型按钮
     */
    public void loadDeskButtons() {
        // Runs when install mode is switched on: it builds one button per queue in the desk_group
        // row and makes sure a device connection exists, so desk numbers the device reads reach
        // deskIdText.
        LinearLayout deskLayout = (LinearLayout) rootView.findViewById(R.id.desk_group);
        deskLayout.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 10 on the left and right, none above or below.
        params.setMargins(10, 0, 10, 0);
        // Removing the old buttons first keeps repeated install-mode toggles from adding duplicate
        // buttons.
        deskLayout.removeAllViewsInLayout();
        Queue[] queues = QueueManager.getInstance().getQueues();
        // A null queue list only logs and the row stays empty, but the device connection below is
        // still created.
        if (queues == null) {
            LoggerGlobal.getLogger().i("desk_size == null");
        } else {
            for (final Queue q : queues) {
                Button btDesk = new Button(hostContext);
                btDesk.setTextSize(getResources().getInteger(com.mw.pay.R.integer.desk_name_tv_textsize));
                btDesk.setLayoutParams(params);
                btDesk.setTextColor(getResources().getColor(com.mw.pay.R.color.v3_text_red));
                // The queue ID is stored as the tag and read back on click, while the queue name
                // comes from the captured loop variable.
                btDesk.setTag(q.queid);
                btDesk.setText(q.quename);
                btDesk.setPadding(0, 10, 0, 10);
                btDesk.setBackgroundResource(R.drawable.selector_desk_button);
                deskLayout.addView(btDesk);
                btDesk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String quid = (String) v.getTag();
                        String newDeskId = deskIdText.getText().toString();
                        String newDeskName = deskNameEdit.getText().toString().trim();
                        String qName = q.quename;
                        // Both the desk ID (from an NFC event or a device read) and the typed name
                        // must be non-empty; otherwise only a warning toast appears and nothing is
                        // stored.
                        if (!newDeskId.isEmpty()
                                && !newDeskName.isEmpty()) {
                            addDesk(newDeskId, newDeskName, quid, qName);
                            String account = LoginSession.getAccount();
                            // The local row is flagged syncflag 1 before the request;
                            // syncDeskToServer clears it to 0 only when the server accepts, so a
                            // failed upload stays flagged.
                            unnamed.QueueManager.getInstance().getDeskStore().updateIntField(newDeskId, "syncflag", 1);
                            // The queue ID goes out as the server's id and the desk ID as its
                            // serial; the first attempt uses overlap 0, and overlap 1 is sent only
                            // after the user confirms the errno 43 prompt.
                            syncDeskToServer(quid, newDeskId, newDeskName, account, 0);
                            deskNameEdit.setText("");
                            DialogHelper.getInstance(hostContext).showToast(Toast.LENGTH_SHORT,
                                    ResourceUtils.getAppString(com.mw.queue.R.string.register_success) + newDeskName);
                        } else
                            DialogHelper.getInstance(hostContext).showToast(Toast.LENGTH_SHORT, "请确认餐桌ID和餐桌名不为空！");
                    }
                });

            }
        }
        // Created once per fragment and then reused, with its messages delivered to uiHandler.
        if (printerDevice == null)
            printerDevice = deviceController.getXlPrinter(uiHandler);
    }

    /**
     * 桌台和桌号绑定，并同步至服务器
     */
    private void syncDeskToServer(
            final String deskID, final String realDeskID, final String realDeskName, final String account, int overlap) {

        // The session ID comes from GlobalStore, with an empty string when none is stored.
        HttpRequest.newRequestBuilder().url(PdServerUrls.PD_SERVER_URL_TABLE_ADD)
                .addParam("sessionId", GlobalStore.getString("sessionId", ""))
                .addParam("serial", realDeskID)
                .addParam("id", deskID)
                .addParam("name", realDeskName)
                .addParam("overlap", Integer.valueOf(overlap))
                .callback(new TypedHttpCallback<OkHttpResponse>() {
                    @Override
                    public void onSuccess(OkHttpResponse okResponse) {
                        // errno 0 means accepted, so the local syncflag is cleared. errno 43 asks
                        // whether to reconfigure, and confirming re-sends the same binding with
                        // overlap 1 through this same method; any other errno shows the server's
                        // message.
                        if (okResponse.errno == 0) {
                            ToastUtil.show("同步服务器成功");
                            unnamed.QueueManager.getInstance().getDeskStore().updateIntField(realDeskID, "syncflag", 0);
                        } else if (okResponse.errno == 43) {//已配置，是否覆盖？
                            NetworkChecker.showConfirmDialog(getChildFragmentManager(), "关联桌型",
                                    "亲，桌型已配置，是否重新配置?", "重新配置", "取消", true,
                                    new ConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void onConfirm(ConfirmDialog confirmDialog) {
                                            confirmDialog.dismiss();
                                            syncDeskToServer(deskID, realDeskID, realDeskName, account, 1);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else ToastUtil.show(okResponse.errmsg);
                    }

                    @Override
                    public void onError(int resultCode, String targetData) {
                        // Transport errors only show the message, and the desk keeps syncflag 1.
                        ToastUtil.show(targetData);
                    }
                }).execute();

    }

    /**
     * 新增餐桌
     */
    private boolean addDesk(String newDeskId, String newDeskName, String qid, String qName) {
        // Builds a desk with status 1 and the current time and returns the desk store's result
        // from saveDesk.
        String time = TimeUtil.formatNow();
        DeskInfo deskInfo = new DeskInfo(newDeskId, newDeskName, qid, qName, 1, time);
        return unnamed.QueueManager.getInstance()
                .getDeskStore().saveDesk(deskInfo);

    }

    /**
     * The click has already toggled each checkbox, so checked below is the new state.
     */
    @Override
    public void onClick(View v) {
        boolean checked;
        switch (v.getId()) {
            case R.id.cbwifishare: {
                checked = ((CheckBox) v).isChecked();
                // Turning sharing on asks first: OK starts the hotspot with stored settings,
                // Cancel unticks the box, and the neutral button opens the SSID dialog, which sets
                // hotspot mode only on its own OK. Turning sharing off stops the hotspot at once
                // without asking.
                if (checked) {
                    new AlertDialog.Builder(hostContext)
                            .setTitle(com.mw.queue.R.string.warn)
                            .setMessage(com.mw.queue.R.string.wifi_share_tip)
                            .setPositiveButton(com.mw.pay.R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    wifiShareCloseBox.setVisibility(View.VISIBLE);
                                    AppInfo.setHotspotMode(true);
                                    WifiHotspotHelper.enableHotspot(hostContext);
                                    DialogHelper.getInstance(hostContext).showToast(Toast.LENGTH_SHORT, com.mw.queue.R.string.wifi_share_enabled);
                                }
                            })
                            .setNegativeButton(com.mw.pay.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    wifiShareBox.setChecked(false);
                                    DialogHelper.getInstance(hostContext).showToast(Toast.LENGTH_SHORT, com.mw.queue.R.string.wifi_share_disabled);
                                }
                            })
                            .setNeutralButton(com.mw.queue.R.string.set_hot_spot, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    wifiShareCloseBox.setVisibility(View.VISIBLE);
                                    showWifiHotSpotDialog();
                                }
                            })
                            .show();
                } else {
                    wifiShareCloseBox.setVisibility(View.GONE);
                    AppInfo.setHotspotMode(false);
                    WifiHotspotHelper.disableHotspot(hostContext);
                    DialogHelper.getInstance(hostContext).showToast(Toast.LENGTH_SHORT, com.mw.queue.R.string.wifi_hot_spot_disabled);
                }
                break;
            }
            // The auto-exit choice is only stored here; nothing else on this page reads it.
            case R.id.cbwifishareclose: {
                checked = ((CheckBox) v).isChecked();
                AppPrefs.setWifiHotspotAutoExit(checked);
                break;
            }
            case R.id.cbmobiledata: { //移动数据
                checked = ((CheckBox) v).isChecked();
                PrefUtils.putPref("mobile_data", checked);
                break;
            }
            // The flag is written before the branch; ticking opens the Wi-Fi match dialog, and
            // unticking only disables the connector.
            case R.id.cbSetWifi: { //自动连Wifi
                checked = ((CheckBox) v).isChecked();
                PrefUtils.putPref("matched_wifi", checked);
                if (checked)
                    new WifiMatchDialog(hostContext).show();
                else
                    WifiConnector.setEnabled(false);
                break;
            }
            // Forgets the paired device and starts a new search: the stored MAC is cleared, the
            // old connection closed and a new one requested. uiHandler hides the progress
            // indicator on success or when the user ignores a failure.
            case R.id.device_btn: {//设备配置
                rootView.findViewById(R.id.pgReserchBt).setVisibility(View.VISIBLE);
                currentDeviceText.setText("");
                AppPrefs.setXunlenBtMac("");
                deviceController.closeXlPrinter();
                printerDevice = deviceController.getXlPrinter(uiHandler);
                break;
            }
            case R.id.download_desks_btn:
                //下载餐桌信息
                downloadDesks();
                break;
        }
    }

    /**
     * Shows a loading dialog, fetches the server's desk list for this session and, on success,
     * turns it into DeskInfo rows with an empty queue name and status 1, then hands them to
     * confirmSyncDesks.
     */
    private void downloadDesks() {
        final LoadingDialog progressDialog = new LoadingDialog(getActivity());
        progressDialog.show();
        HttpRequest.newRequestBuilder().url(PdServerUrls.PD_SERVER_URL_TABLES)
                .addParam("sessionId", GlobalStore.getString("sessionId", ""))
                .addParam("serial", "")
                .callback(new TypedHttpCallback<TableInfo>() {
                    @Override
                    public void onSuccess(TableInfo tableInfo) {
                        if (progressDialog != null
                                && progressDialog.isShowing()) progressDialog.dismiss();
                        // errno 0 with a null desk list means nothing is configured on the server;
                        // an empty but non-null array still goes on to confirmSyncDesks with zero
                        // desks.
                        if (tableInfo.errno == 0) {
                            if (tableInfo.desks == null) {
                                ToastUtil.show("服务器无相关配置信息，请手动配置！");
                                return;
                            }
                            DeskInfo[] desks = new DeskInfo[tableInfo.desks.length];
                            for (int i = 0; i < tableInfo.desks.length; i++) {
                                desks[i] = new DeskInfo(
                                        tableInfo.desks[i].deskid, tableInfo.desks[i].deskname,
                                        tableInfo.desks[i].queid, "",
                                        1, TimeUtil.formatNow());

                            }
                            confirmSyncDesks(desks);
                        } else {
                            ToastUtil.show(tableInfo.errmsg);
                        }
                    }

                    @Override
                    public void onError(int resultCode, String targetData) {
                        // Both callbacks dismiss the loading dialog first; errors are only logged,
                        // so the user sees the dialog close with no message.
                        if (progressDialog != null
                                && progressDialog.isShowing()) progressDialog.dismiss();
                        LogHelper.info(targetData);
                    }
                })
                .execute();
    }

    /**
     * 设置Wifi热点
     */
    private void showWifiHotSpotDialog() {
        // The fields start with the stored SSID and password. OK enables the hotspot with the
        // entered values and then stores them, so the next dialog shows what was last used; Cancel
        // changes nothing.
        final View dlgView = View.inflate(hostContext, R.layout.setting_wifiap_dialog, null);
        final EditText edSsid = (EditText) dlgView.findViewById(R.id.ed_wifi_ssid);
        final EditText edPasswd = (EditText) dlgView.findViewById(R.id.ed_wifi_passwd);

        edSsid.setText(AppPrefs.getWifiHotspotSsid());
        edPasswd.setText(AppPrefs.getWifiHotspotPassword());
        new AlertDialog.Builder(hostContext)
                .setTitle(com.mw.queue.R.string.set_wifi_hot_spot)
                .setView(dlgView)
                .setPositiveButton(com.mw.pay.R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wifiShareCloseBox.setVisibility(View.VISIBLE);
                        AppInfo.setHotspotMode(true);
                        final String ssid = edSsid.getText().toString();
                        final String passwd = edPasswd.getText().toString();
                        WifiHotspotHelper.enableHotspotWithSsid(hostContext, ssid, passwd);
                        Toast.makeText(hostContext, com.mw.queue.R.string.wifi_share_enabled, Toast.LENGTH_SHORT).show();
                        AppPrefs.setWifiHotspotSsid(ssid);
                        AppPrefs.setWifiHotspotPassword(passwd);
                    }
                })
                .setNegativeButton(com.mw.pay.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    /**
     * Created while the fragment is constructed, so it delivers on that thread's looper (normally
     * the main thread) and can update views directly.
     */
    final Handler uiHandler = new Handler() {
        // Counts connection failures; only the Retry button of the failure dialog resets it to 0.
        int attemptCount = 0;

        @Override
        public void handleMessage(Message msg) {
            // Only device call notifications are handled, and msg.arg1 selects the event within
            // them.
            switch (msg.what) { //处理不同的Msg
                case XlPrinter.MSG_NOTI_XLCALL: {
                    switch (msg.arg1) {
                        // On connect, the device's MAC is shown and the search progress indicator
                        // hidden.
                        case BasePrinter.Handler_Connect_Success: //设备已连接
                            currentDeviceText.setText(printerDevice.getMac());
                            rootView.findViewById(R.id.pgReserchBt).setVisibility(View.GONE);
                            break;
                        case BasePrinter.Handler_Connect_Failed: //连接失败，重试3次后提示
                            // The pre-increment retries silently on the first and second failures
                            // (counts 1 and 2); the third failure, count 3, shows the dialog
                            // instead, and Retry resets the count so the next round again gets two
                            // silent retries.
                            if (++attemptCount < 3)
                                printerDevice.asyncConnect();
                            else {
                                new AlertDialog.Builder(hostContext)
                                        .setTitle(R.string.device_connect_error)
                                        .setMessage(R.string.device_connect_error_msg)
                                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                attemptCount = 0;
                                                printerDevice.asyncConnect();
                                            }
                                        })
                                        .setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                rootView.findViewById(R.id.pgReserchBt).setVisibility(View.GONE);
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                            break;
                        // A device that is not found gets the dialog at once, with no silent
                        // retries and no change to attemptCount.
                        case BasePrinter.Handler_Connect_NotFound: //XL
                            new AlertDialog.Builder(hostContext)
                                    .setTitle(R.string.device_connect_error)
                                    .setMessage(R.string.device_connect_error_msg)
                                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            printerDevice.asyncConnect();
                                        }
                                    })
                                    .setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            rootView.findViewById(R.id.pgReserchBt).setVisibility(View.GONE);
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                            break;
                        // A desk number read by the device fills deskIdText, the same field NFC
                        // events set, ready for the next desk-type button press.
                        case BasePrinter.Handler_Read_Data: //收到桌号
                            LogHelper.info("setting recv=" + (String) msg.obj);
                            deskIdText.setText((String) msg.obj);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        }
    };

}
