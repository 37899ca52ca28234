/*
 * A test screen that sends commands to a device channel chosen by two radio buttons, stored as 1
 * or 2 and passed to QTCommandManager.getInstance. Each command button fetches the manager for the
 * current selection, does nothing if none exists, and sends a command stamped with
 * TimeUtil.currentMillis. For selection 2, some buttons also stop or restart the manager's
 * service. Replies arrive as TinyCommandEvent through EventBus, which is registered in init and
 * unregistered in onDestroy, and are shown as a toast and appended to the log view with a
 * timestamp.
 */
package com.veldatra.activitys;

import android.widget.RadioButton;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.qt.serial.QTCommandManager;
import cn.raldelor.qt.serial.TinyCommandEvent;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.ui.activitys.BaseActivity;
import com.mw.queue.util.DateFormats;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.CommandResponses;
import unnamed.QueueGlobal;

@EActivity(resName = "activity_qt_preview")
public class QTPreviewActivity extends BaseActivity {

    @ViewById(resName = "layout_title")
    TitleView titleView;

    @ViewById(resName = "textView18")
    TextView logView;

    @ViewById(resName = "radioUSBTiny")
    RadioButton usbTinyRadio;

    @ViewById(resName = "radioD2Vice")
    RadioButton viceRadio;

    /**
     * 1 for the USB radio and 2 for the other; init sets 1 to match the radio it checks.
     */
    private int selectedDevice;

    @AfterViews
    void init() {
        titleView.setTitle("\u873b\u8713\u5c0f\u6307\u4ee4\u6d4b\u8bd5\u5de5\u5177");
        usbTinyRadio.setChecked(true);
        this.selectedDevice = 1;
        // Registration happens after the views are bound, so logView is ready when the first event
        // arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click(resName = "button3")
    void sendRandomCommand() {
        QTCommandManager rm = QTCommandManager.getInstance(selectedDevice);
        if (null == rm) {
            return;
        }
        // A fresh random UUID string is passed to buildPing, so each press sends a different
        // value.
        rm.sendCommand(CommandResponses.buildPing(UUID.randomUUID().toString()), TimeUtil.currentMillis());
    }

    @Click(resName = "button4")
    void sendDefaultCommand() {
        QTCommandManager rm = QTCommandManager.getInstance(selectedDevice);
        if (null == rm) {
            return;
        }
        rm.sendCommand(CommandResponses.buildQueueInfo(), TimeUtil.currentMillis());
    }

    @Click(resName = "button5")
    void clearLog() {
        logView.setText("");
    }
    
    @Click(resName = "button6")
    void sendShopCommand() {
        QTCommandManager rm = QTCommandManager.getInstance(selectedDevice);
        if (null == rm) {
            return;
        }
        // Integer.parseInt throws NumberFormatException if the current shop id is not a plain
        // decimal number, and the command is then not sent.
        rm.sendCommand(CommandResponses.buildLogout(Integer.parseInt(QueueGlobal.getCurrentShop().getShopID())), TimeUtil.currentMillis());

        if (2 == selectedDevice) {
            LogHelper.debug("Preview exit!!");
            //发送完再退出
            rm.stopService();
        }
    }

    @Click(resName = "button7")
    void restartViceTiny() {
        QTCommandManager rm = QTCommandManager.getInstance(selectedDevice);
        if (null == rm) {
            return;
        }
        // With selection 1 this button only fetches the manager and does nothing else.
        if (2 == selectedDevice) {
            LogHelper.debug("Preview startViceTiny!!");
            rm.stopService();
            rm.startService();
        }
    }

    @Click(resName = "radioD2Vice")
    void selectViceMode(){
        selectedDevice = 2;
    }

    @Click(resName = "radioUSBTiny")
    void selectUsbTinyMode() {
        selectedDevice = 1;
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, which is why the views can
     * be updated here directly.
     */
    public void onEventMainThread(TinyCommandEvent tinyCommandEvent) {
        String result = tinyCommandEvent.getContent();
        ToastUtil.show(result);
        // Each reply is added on a new line, prefixed by the current local date and time.
        logView.append("\n" + DateFormats.dateTimeFormat.get().format(new Date()) + ": " + result);
    }

}
