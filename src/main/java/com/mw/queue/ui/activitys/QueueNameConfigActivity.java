/*
 * Stores which of three queue-name display modes is chosen (QUEUE_ONLY_NAME, QUEUE_ONLY_CAPCITY or
 * QUEUE_MULTI) as an int under the preference key "que_name_show_type", and shows a sample tab
 * strip. initViews restores the saved mode into the radio group. After that, every change runs
 * updateRadioState, saveShowType and loadQueueTabs in that order, so the mode is stored and a
 * config message is sent before the sample is redrawn. The save button only repeats saveShowType
 * and shows a toast.
 */
package com.mw.queue.ui.activitys;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.queue.R;
import com.mw.queue.customview.QueueTabView;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.entity.ShopConfiguration;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.QueueManager;
import com.mw.tools.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.QueueGlobal;

@EActivity(resName = "activity_que_name_config")
public class QueueNameConfigActivity extends BaseActivity {

    /**
     * Values of the show-type preference; saveShowType writes one of exactly these three.
     */
    public static final int QUEUE_ONLY_NAME = 1;
    public static final int QUEUE_ONLY_CAPCITY = 2;
    public static final int QUEUE_MULTI = 3;

    @ViewById(resName = "rb_que_capcity")
    RadioButton capacityRadio;
    @ViewById(resName = "rb_que_multi")
    RadioButton multiRadio;
    @ViewById(resName = "rb_que_name")
    RadioButton nameRadio;
    @ViewById(resName = "rg")
    RadioGroup radioGroup;

    @ViewById(resName = "layout_title")
    TitleView titleView;

    @ViewById(resName = "example_tab")
    QueueTabView exampleTab;

    @AfterViews
    void initViews() {

        titleView.setTitle("队列显示模式");

        int qid = R.id.rb_que_name;
        // QUEUE_ONLY_NAME is the fallback passed to the lookup; any stored value other than 1 or
        // 2, QUEUE_MULTI included, selects the combined radio button.
        int checkType = PrefUtils.getInt2("que_name_show_type", QUEUE_ONLY_NAME);
        switch (checkType) {
            case QUEUE_ONLY_NAME:
                qid = R.id.rb_que_name;
                break;
            case QUEUE_ONLY_CAPCITY:
                qid = R.id.rb_que_capcity;
                break;
            default:
                qid = R.id.rb_que_multi;
                break;
        }

        // The saved mode is checked before the listener is attached, so restoring it neither
        // rewrites the preference nor sends a config message.
        radioGroup.check(qid);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateRadioState();
                saveShowType();
                loadQueueTabs();
            }
        });

        findViewById(R.id.btn_que_name_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveShowType();

                Toast.makeText(QueueNameConfigActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });

        loadQueueTabs();
    }

    /*
     *
     * 管理多个rbCheckBox的选中状态。
     * */
    private void updateRadioState() {

        // Clears the two buttons other than the checked one; if neither name nor capacity is
        // checked, the last branch treats the state as the combined mode.
        if (nameRadio.isChecked()) {
            capacityRadio.setChecked(false);
            multiRadio.setChecked(false);
        } else if (capacityRadio.isChecked()) {
            nameRadio.setChecked(false);
            multiRadio.setChecked(false);
        } else {
            nameRadio.setChecked(false);
            capacityRadio.setChecked(false);
        }
    }

    /*
    *
    * 刷新显示例子
    * */
    private void loadQueueTabs() {
        exampleTab.setShowIndicator(false);

        // With partEnabled, the sample shows the queues of the first group display whose group has
        // a non-empty queue list; if none has one, refreshTabs is not called and the tab keeps
        // what it showed before.
        if (QueueGlobal.partEnabled) {
            for (GroupDisplay groupDisplay : QueueManager.getInstance().groupDisplays) {
                QueueGroup queueGroup = groupDisplay.group;
                if (queueGroup != null && queueGroup.queueList != null && queueGroup.queueList.size() > 0) {
                    // The list is copied, so the tab gets its own ArrayList rather than the
                    // group's list.
                    exampleTab.refreshTabs(0, new ArrayList<Queue>(queueGroup.queueList));
                    return;
                }
            }
        } else {
            // Otherwise every queue from QueueManager.getQueues() is shown, wrapped from the array
            // into a new ArrayList.
            exampleTab.refreshTabs(0, new ArrayList<Queue>(Arrays.asList(QueueManager.getInstance().getQueues())));
        }
    }

    /**
     * Runs on every radio change as well as on the save button, so each call writes the preference
     * and sends one config-change message to the server.
     */
    private void saveShowType() {

        if (nameRadio.isChecked()) {
            PrefUtils.putPref("que_name_show_type", QUEUE_ONLY_NAME);
        } else if (capacityRadio.isChecked()) {
            PrefUtils.putPref("que_name_show_type", QUEUE_ONLY_CAPCITY);
        } else {
            PrefUtils.putPref("que_name_show_type", QUEUE_MULTI);
        }

        //响应配置改变
        QueueMsgSender.sendToServer(ShopConfiguration.configChangeMsg());
    }
}
