/*
 * Settings screen for queue capacity limits. A checkbox enables limits, and two radio buttons
 * choose whether the limit counts only phone-taken numbers (type 1) or on-site plus phone numbers
 * (type 2). Each type keeps its own JSON array of {queueId, limitCount} entries, where -1 means
 * unlimited. onCreateView seeds both arrays and their summary texts from preferences, and
 * QueueLimitDialog edits the current type's array and returns through onResult. saveLimits sends
 * the chosen array to the server, writes preferences back on success, and stores a
 * QueueLimitConfig file.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.tools.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mw.queue.R;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.request.BaseResponse;
import com.mw.queue.request.QueueLimitConfig;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.SerializedFileStore;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QueueLimitFragment extends Fragment implements QueueLimitDialog.QueueLimitCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static QueueLimitFragment newInstance() {
        return new QueueLimitFragment();
    }

    CheckBox limitEnableBox;
    RadioButton onlineRadio, totalRadio;
    TextView onlineCountText, totalCountText, editCountText, totalEditCountText;
    Button saveButton;

    RelativeLayout onlineLayout;
    RelativeLayout totalLayout;
    View dividerFirst;
    View dividerSecond;
    View dividerThird;

    /**
     * Points at the summary text of the selected type, so onResult writes the edited summary into
     * the right view.
     */
    TextView currentCountText;
    /**
     * Limit entries for type 1 and type 2; onResult replaces them wholesale, and onClick and
     * saveLimits read them.
     */
    JsonArray onlineLimits;
    JsonArray totalLimits;

    /**
     * Holds only 1 or 2 and starts at 1. Only the radio buttons and applyLimitTypeSelection change
     * it.
     */
    int limitType = 1;
    private boolean limitEnabled;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_queue_limit, null);
        limitEnableBox = ViewFindUtils.find(v, R.id.cb_limit_enable);
        onlineRadio = ViewFindUtils.find(v, R.id.imgBtn_online);
        totalRadio = ViewFindUtils.find(v, R.id.imgBtn_total);
        onlineCountText = ViewFindUtils.find(v, R.id.txtV_online);
        totalCountText = ViewFindUtils.find(v, R.id.txtV_total);
        editCountText = ViewFindUtils.find(v, R.id.txtV_edit_count);
        totalEditCountText = ViewFindUtils.find(v, R.id.txtV_total_edit_count);
        onlineLayout = ViewFindUtils.find(v, R.id.layout_online);
        totalLayout = ViewFindUtils.find(v, R.id.layout_total);
        saveButton = ViewFindUtils.find(v, R.id.btn_save);

        dividerFirst = ViewFindUtils.find(v, R.id.divider);
        dividerSecond = ViewFindUtils.find(v, R.id.divider3);
        dividerThird = ViewFindUtils.find(v, R.id.divider4);
        // Listeners are attached before setChecked below. So when the stored enabled state differs
        // from the inflated box, onCheckedChanged runs, shows the layouts and applies the stored
        // type to the radios and limitType.
        limitEnableBox.setOnCheckedChangeListener(this);
        onlineRadio.setOnCheckedChangeListener(this);
        totalRadio.setOnCheckedChangeListener(this);
        totalEditCountText.setOnClickListener(this);
        editCountText.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Stored switch state, defaulting to false; only a successful saveLimits writes it back.
        limitEnabled = PrefUtils.getBoolean2("enable_que_capacity_limit", false);
        limitEnableBox.setChecked(limitEnabled);

        dividerFirst.setVisibility(limitEnabled ? View.VISIBLE : View.GONE);
        dividerSecond.setVisibility(limitEnabled ? View.VISIBLE : View.GONE);
        dividerThird.setVisibility(limitEnabled ? View.VISIBLE : View.GONE);

        // Only the array and text of the stored type are filled from preferences, and the other
        // type starts unlimited. For example, with type 2 totalLimits carries each queue's
        // queLimit_ value and onlineLimits has -1 for every queue.
        if (limitEnabled) {
            //启用了排队容量限制
            int type = PrefUtils.getInt2("queue_limit_type", 1);
            //1=只显示手机取号数，2=显示现场取号+手机取号数
            switch (type) {
                case 1:
                    currentCountText = onlineCountText;
                    onlineCountText.setText(buildLimitText(true));
                    totalCountText.setText(buildLimitText(false));
                    onlineLimits = buildLimitArray(true);
                    totalLimits = buildLimitArray(false);

                    break;
                case 2:
                    currentCountText = totalCountText;
                    onlineCountText.setText(buildLimitText(false));
                    totalCountText.setText(buildLimitText(true));
                    onlineLimits = buildLimitArray(false);
                    totalLimits = buildLimitArray(true);
                    break;
            }
        } else {
            //默认不限
            onlineLimits = buildLimitArray(false);
            totalLimits = buildLimitArray(false);
            String s = describeLimits(onlineLimits);
            onlineCountText.setText(s);
            totalCountText.setText(s);
        }

        return v;
    }

    /**
     * Builds one entry per visible queue, in QueueManager order. With pref true the limit is the
     * stored queLimit_<id> value, defaulting to -1 when none was saved; otherwise every entry is
     * -1.
     */
    private JsonArray buildLimitArray(boolean pref) {

        Queue[] queues = getVisibleQueues();
        JsonArray array = new JsonArray();

        for (Queue q : queues) {
            JsonObject obj = new JsonObject();
            obj.addProperty("queueId", q.queid);
            if (pref) {
                obj.addProperty("limitCount", PrefUtils.getInt2("queLimit_" + q.queid, -1));
            } else {
                obj.addProperty("limitCount", -1);
            }
            array.add(obj);
        }
        return array;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only this branch changes limitEnabled, and nothing is persisted until the save button is
        // pressed.
        if (button.getId() == R.id.cb_limit_enable) {
            //开启或者关闭排队容量限制
            //记录启用状态，同时更新UI
            limitEnabled = checked;
            LogHelper.info(String.format("%s排队容量限制", checked ? "开启" : "关闭"));
            // Turning limits on re-reads the stored type, so a radio choice made before switching
            // off and on again is replaced by the saved one.
            if (checked) {
                onlineLayout.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.VISIBLE);
                dividerFirst.setVisibility(View.VISIBLE);
                dividerSecond.setVisibility(View.VISIBLE);
                dividerThird.setVisibility(View.VISIBLE);
                applyLimitTypeSelection();
            } else {
                onlineLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
                dividerFirst.setVisibility(View.GONE);
                dividerSecond.setVisibility(View.GONE);
                dividerThird.setVisibility(View.GONE);
            }

        } else if (button.getId() == R.id.imgBtn_online) {
            //切换容量计算方式为手机取号数
            if (checked) {
                totalRadio.setChecked(false);
                limitType = 1;
                currentCountText = onlineCountText;
                LogHelper.info("手机取号数");
                editCountText.setVisibility(View.VISIBLE);
                totalEditCountText.setVisibility(View.GONE);
            }
        } else if (button.getId() == R.id.imgBtn_total) {
            //切换容量计算方式为现场取号数+手机取号数
            if (checked) {
                onlineRadio.setChecked(false);
                currentCountText = totalCountText;
                limitType = 2;
                LogHelper.info("现场取号数+手机取号数");
                editCountText.setVisibility(View.GONE);
                totalEditCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-applies the stored type to limitType, the radios and the edit links; a stored value other
     * than 1 or 2 changes nothing.
     */
    private void applyLimitTypeSelection() {
        int type = PrefUtils.getInt2("queue_limit_type", 1);
        //1=只显示手机取号数，2=显示现场取号+手机取号数
        switch (type) {
            case 1:
                limitType = 1;
                onlineRadio.setChecked(true);
                totalRadio.setChecked(false);
                editCountText.setVisibility(View.VISIBLE);
                totalEditCountText.setVisibility(View.GONE);
                break;
            case 2:
                limitType = 2;
                onlineRadio.setChecked(false);
                totalRadio.setChecked(true);
                editCountText.setVisibility(View.GONE);
                totalEditCountText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog receives the current array serialized to a JSON string, and its answer comes
        // back through onResult rather than here.
        if (v.getId() == R.id.txtV_edit_count) {
            //编辑手机取号数
            QueueLimitDialog dialog = QueueLimitDialog.newInstance(onlineLimits.toString());
            dialog.setCallback(this);
            dialog.show(getFragmentManager(), "limit");

        } else if (v.getId() == R.id.txtV_total_edit_count) {
            //编辑现场取号数+手机取号数
            QueueLimitDialog dialog = QueueLimitDialog.newInstance(totalLimits.toString());
            dialog.setCallback(this);
            dialog.show(getFragmentManager(), "limit");

        } else if (v.getId() == R.id.btn_save) {
            //保存
            saveLimits();
        }
    }

    /**
     * Sends the selected type's array along with the enable flag, the type, the shop id and the
     * session token. The QueueLimitConfig file is written as soon as the request is started, while
     * preferences are written only when the server answers with errno 0.
     */
    private void saveLimits() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.setMessage("正在保存,请稍后...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        JsonArray finalLimitInfo = null;
        // Because limitType only ever holds 1 or 2, one of these two branches always picks the
        // array.
        if (limitType == 2) {
            finalLimitInfo = totalLimits;
        }
        if (limitType == 1) {
            finalLimitInfo = onlineLimits;
        }

        // A final copy, so the success callback reads the same array that was sent even if
        // onResult replaces the field in the meantime.
        final JsonArray queueLimitInfo = finalLimitInfo;
        HttpRequest.newCallbackBuilder()
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .url(PdServerUrls.PD_SERVER_URL_EDIT_CONFIG)
                .addNumberParam("queueLimit", limitEnabled ? 1 : 0)
                .addNumberParam("queueLimitType", limitType)
                .addParam("shopId", GlobalStore.getString("shopId", ""))
                .addParam("token", GlobalStore.getString("sessionId", ""))
                .addArrayParam("queueLimitInfo", finalLimitInfo)
                .callback(new TypedHttpCallback<BaseResponse>() {

                    // The spinner is closed before errno is checked, so it closes on both success
                    // and a server-reported failure.
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (response.getErrno() == 0) {
                            //保存成功
                            ToastUtil.show("保存成功");
                            // The enable flag is stored on every success, but type and per-queue
                            // limits only when enabled, so turning limits off keeps the last saved
                            // limits in preferences.
                            PrefUtils.putPref("enable_que_capacity_limit", limitEnabled);

                            if (limitEnabled) {
                                PrefUtils.putPref("queue_limit_type", limitType);

                                int total = queueLimitInfo.size();
                                for (int i = 0; i < total; i++) {
                                    JsonObject obj = queueLimitInfo.get(i).getAsJsonObject();
                                    int limit = obj.get("limitCount").getAsInt();
                                    String queId = obj.get("queueId").getAsString();
                                    //各排队队列的容量限制值
                                    PrefUtils.putPref("queLimit_" + queId, limit);
                                    //容量限制为0时队列状态置为1，否则置为0
                                    if (limit == 0) {
                                        PrefUtils.putPref("q-" + queId, 1);
                                    } else {
                                        PrefUtils.putPref("q-" + queId, 0);
                                    }
                                }
                            } else {
                                //如果没有启用，把所有的队列状态都置为0
                                Queue[] queueList = QueueManager.getInstance().getQueues();
                                for (Queue q : queueList) {
                                    PrefUtils.putPref("q-" + q.queid, 0);
                                }
                            }
                        } else {
                            ToastUtil.show("保存失败");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show("保存失败");
                    }
                })
                .execute();

        saveLimitConfig(limitType, limitEnabled ? 1 : 0, queueLimitInfo);
    }

    /**
     * Converts the JSON entries into QueueLimitInfo objects and stores the config under its class
     * name; a null array yields an empty list. queueId is read with getAsInt here, so the ids have
     * to be numeric strings.
     */
    private void saveLimitConfig(int limitType, int queueLimit, JsonArray array) {
        //持久化排队容量信息 QueueLimitConfig
        QueueLimitConfig config = new QueueLimitConfig();
        config.setQueueLimit(queueLimit);
        config.setQueueLimitType(limitType);

        List<QueueLimitConfig.QueueLimitInfo> infos = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JsonObject json = array.get(i).getAsJsonObject();

                QueueLimitConfig.QueueLimitInfo info = new QueueLimitConfig.QueueLimitInfo(
                        json.get("queueId").getAsInt(),
                        json.get("limitCount").getAsInt()
                );
                infos.add(info);
            }
        }
        config.setQueueLimitInfo(infos);
        SerializedFileStore.saveObject(getContext(), QueueLimitConfig.class.getName(), config);

    }

    @Override
    public void onResult(boolean ok, TreeMap<String, Integer> data) {
        // When ok is false the edit was not submitted, and the arrays and text stay untouched.
        if (ok) {
            //用户提交了修改,修改本地的界面
            String queueName = "";
            // Replaces only the current type's array; the other type keeps its values.
            if (limitType == 2) {
                totalLimits = toLimitArray(data);
                queueName = describeLimits(totalLimits);

            } else if (limitType == 1) {
                onlineLimits = toLimitArray(data);
                queueName = describeLimits(onlineLimits);
            }

            currentCountText.setText(queueName);
        }
    }

    /**
     * Walks the TreeMap in string key order, so ids "10", "9" and "2" become entries 10, 2, 9. A
     * null map gives an empty array.
     */
    private JsonArray toLimitArray(TreeMap<String, Integer> data) {
        JsonArray array = new JsonArray();
        if (data == null) {
            return array;
        }

        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("queueId", entry.getKey());
            obj.addProperty("limitCount", entry.getValue());

            array.add(obj);
        }

        return array;
    }

    /**
     * Produces the summary shown under each type, one name-plus-value piece per queue, with -1
     * printed as 不限. In grouped mode each group gets a "name：" prefix and its own line, vip 12
     * queues are skipped, and queues missing from the array fall back to their stored preference.
     * Without groups, only visible queues that appear in the array are listed, in visible-queue
     * order.
     */
    private String describeLimits(JsonArray limits) {
        StringBuilder limitsBuilder = new StringBuilder();
        int length = limits.size();

        if (QueueGlobal.partEnabled) {
            List<QueueGroup> groups = QueueManager.getInstance().queueGroups;
            int groupLen = groups.size();

            for (int i = 0; i < groupLen; i++) {
                QueueGroup group = groups.get(i);
                limitsBuilder.append(group.name + "：");

                List<Queue> queues = group.queueList;
                if (queues != null) {
                    for (int j = 0; j < queues.size(); j++) {
                        if (queues.get(j).vip == 12) { // 跳过vip为12的队列
                            continue;
                        }
                        boolean found = false;
                        // Scans every entry without stopping at a match, so an id that appears
                        // twice in the array is printed twice.
                        for (int k = 0; k < length; k++) {
                            JsonObject obj = limits.get(k).getAsJsonObject();
                            if (obj.get("queueId").getAsString()
                                    .equals(String.valueOf(queues.get(j).queid))) {

                                limitsBuilder.append(queues.get(j).quename);
                                int limit = obj.get("limitCount").getAsInt();
                                if (limit == -1) {
                                    limitsBuilder.append("不限；");
                                } else {
                                    limitsBuilder.append(limit + "；");
                                }
                                found = true;
                            }
                        }

                        if (!found) {
                            limitsBuilder.append(queues.get(j).quename);
                            int limit = PrefUtils.getInt2("queLimit_" + queues.get(j).queid, -1);

                            if (limit == -1) {
                                limitsBuilder.append("不限；");
                            } else {
                                limitsBuilder.append(limit + "；");
                            }
                        }
                    }

                    // The newline is added only for groups with a non-null queue list, and never
                    // after the last group.
                    if (i != groupLen - 1) {
                        limitsBuilder.append("\n");
                    }
                }
            }
        } else {
            Queue[] queues = getVisibleQueues();
            for (int i = 0; i < queues.length; i++) {
                for (int j = 0; j < length; j++) {

                    JsonObject obj = limits.get(j).getAsJsonObject();
                    if (obj.get("queueId").getAsString().equals(String.valueOf(queues[i].queid))) {
                        limitsBuilder.append(queues[i].quename);
                        int limit = obj.get("limitCount").getAsInt();
                        if (limit == -1) {
                            limitsBuilder.append("不限；");
                        } else {
                            limitsBuilder.append(limit + "；");
                        }
                    }
                }
            }
        }
        return limitsBuilder.toString();
    }

    /**
     * Works like describeLimits but is driven by the visible queues instead of an array. With
     * preferences true each queue shows its stored limit; otherwise every queue shows 不限. In
     * grouped mode a queue appears under the group whose id equals its groupId, so groups A (id 1)
     * and B (id 2) with q1 (group 1, limit 3) and q2 (group 2, none saved) give "A：q13；\nB：q2不限；".
     */
    private String buildLimitText(boolean preferences) {
        Queue[] queues = getVisibleQueues();
        StringBuilder text = new StringBuilder();
        if (QueueGlobal.partEnabled) {
            List<QueueGroup> groups = QueueManager.getInstance().queueGroups;
            int groupLen = groups.size();

            for (int i = 0; i < groupLen; i++) {
                QueueGroup group = groups.get(i);

                text.append(group.name + "：");
                for (int k = 0; k < queues.length; k++) {
                    if (queues[k].groupId == group.id) {
                        text.append(queues[k].quename);
                        if (preferences) {
                            int limit = PrefUtils.getInt2("queLimit_" + queues[k].queid, -1);
                            if (limit == -1) {
                                text.append("不限；");
                            } else {
                                text.append(limit + "；");
                            }
                        } else {
                            text.append("不限；");
                        }
                    }
                }


                if (i != groupLen - 1) {
                    text.append("\n");
                }
            }

        } else {
            int length = queues.length;
            for (int i = 0; i < length; i++) {
                text.append(queues[i].quename);
                if (preferences) {
                    int limit = PrefUtils.getInt2("queLimit_" + queues[i].queid, -1);
                    if (limit == -1) {
                        text.append("不限；");
                    } else {
                        text.append(limit + "；");
                    }

                } else {
                    text.append("不限；");
                }
            }
        }

        return text.toString();
    }

    /**
     * Drops the queue whose id equals the current shop's booking queue id, looking that id up
     * again for each queue. The rest keep QueueManager's order.
     */
    private Queue[] getVisibleQueues() {
        //过滤所有的预约队列
        List<Queue> queueList = new ArrayList<>();
        //所有的队列
        Queue[] queues = QueueManager.getInstance().getQueues();
        for (int i = 0; i < queues.length; i++) {
            String queId = QueueGlobal.getCurrentShop().getBookingQueid();
            if (queues[i].queid.equals(queId)) {
                continue;
            }
            queueList.add(queues[i]);
        }


        Queue[] showQueues = new Queue[queueList.size()];
        queueList.toArray(showQueues);
        return showQueues;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppInfoHolder.get().watch(this);
    }
}
