/*
 * Collects a limit count for each queue and hands the results to a QueueLimitCallback when the
 * dialog is dismissed. newInstance stores a JSON array string. onCreate parses it into data and
 * builds a QueueLimitAdapter over all queues except the current shop's booking queue. When
 * partEnabled is set, a group table lets the user switch the list to one group's queues, which
 * rebuilds the adapter. OK reads the rows into limits, sets confirmed and dismisses. onDismiss
 * passes both to the callback, so a dismissal without OK reports confirmed as false.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mw.queue.R;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.ui.views.LimitGroupTableLayout;
import com.mw.queue.util.QueueManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class QueueLimitDialog extends DialogFragment {
    private Queue[] queues;
    private QueueLimitAdapter adapter;
    private ListView listView;
    private LinearLayout groupLayout;
    private Button okButton;
    private Button cancelButton;
    private QueueLimitCallback callback;
    /**
     * Set only by the OK handler, so onDismiss can tell a confirmed result from a cancel.
     */
    private boolean confirmed = false;
    /**
     * Maps a queue id (the EditText tag) to a limit, with -1 for a row left empty or not parseable
     * as an integer. As a TreeMap, it keeps the keys in string order.
     */
    private TreeMap<String, Integer> limits = new TreeMap<String, Integer>();

    public void setCallback(QueueLimitCallback callback) {
        this.callback = callback;
    }

    public static QueueLimitDialog newInstance(String data) {
        QueueLimitDialog dialog = new QueueLimitDialog();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // With no arguments, data stays null and the adapter is built with null data.
        if (getArguments() != null) {
            String dataString = getArguments().getString("data");
            JsonParser jsonParser = new JsonParser();
            data = jsonParser.parse(dataString).getAsJsonArray();
        }

        List<Queue> qs = new ArrayList<Queue>();
        Queue[] qsTemp = QueueManager.getInstance().getQueues();
        // Example: with queues A, B and C, where C is the shop's booking queue, the adapter gets
        // [A, B].
        for (int i = 0; i < qsTemp.length; i++) {
            if (!qsTemp[i].queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                qs.add(qsTemp[i]);
            }
        }
        Queue[] queues = new Queue[qs.size()];

        adapter = new QueueLimitAdapter(getActivity(), qs.toArray(queues), data);
    }

    /**
     * Parsed array of objects that each carry "queueId" and "limitCount". The OK handler reads it
     * for default limits, and every adapter built here is given it.
     */
    JsonArray data;
    LimitGroupTableLayout groupTable;

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_queue_limit, null);
        listView = (ListView) ViewFindUtils.findView(view, R.id.lstV_queue);
        groupLayout = (LinearLayout) ViewFindUtils.findView(view,R.id.groupLyt);

        okButton = (Button) ViewFindUtils.findView(view, R.id.btn_ok);
        cancelButton = (Button) ViewFindUtils.findView(view, R.id.btn_cancel);
        groupTable = (LimitGroupTableLayout) ViewFindUtils.findView(view, R.id.groupView);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = true;
                // The count comes from whichever adapter is current, so after a group is picked
                // only that group's rows are read.
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    // Rows are read through the list's child views, and each EditText's tag holds
                    // the queue id used as key; a row off screen is read from a new row view, which
                    // shows what its field shows when scrolled back.
                    View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
                    if (view == null) {
                        view = adapter.getView(i, null, listView);
                    }
                    EditText editText = (EditText) ViewFindUtils.findView(view, R.id.edt_que_limit);
                    String limit = editText.getText().toString();
                    if (!TextUtils.isEmpty(limit)) {
                        // Example: "12" stores 12; "1x" throws NumberFormatException and stores
                        // -1.
                        try {
                            Integer limitInt = Integer.parseInt(limit);
                            limits.put(editText.getTag().toString(), limitInt);
                        } catch (Exception e) {
                            limits.put(editText.getTag().toString(), -1);
                        }
                    }
                    else {
                        limits.put(editText.getTag().toString(), -1);
                    }
                }
                //组设置的情况，对于不在前面显示的队列，如果没有自定义限号，则用后台的默认数据覆盖
                if (QueueGlobal.partEnabled)
                {
                    for (JsonElement ele : data) {
                        JsonObject jsonObject = ele.getAsJsonObject();
                        String key = jsonObject.get("queueId").getAsString();
                        // Only queues with no row in the current list get the backend limitCount.
                        // A row left empty already holds -1, so it is not null and keeps -1
                        // instead of the default.
                        if (limits.get(key) == null)
                        {
                            int limit = jsonObject.get("limitCount").getAsInt();
                            limits.put(key, limit);
                        }
                    }
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView.setAdapter(adapter);
        if(QueueGlobal.partEnabled)
        {
            // Picking a group looks for it by id and lists its queues, skipping those whose vip is
            // 12. If no group matches, or its queueList is null, the list is emptied.
            groupTable.setGroups(QueueManager.getInstance().queueGroups, new LimitGroupTableLayout.OnGroupSelectListener<QueueGroup>() {
                @Override
                public void onGroupSelected(String title, QueueGroup data) {
                    List<Queue> qs = new ArrayList<Queue>();
                    List<QueueGroup> groups = QueueManager.getInstance().queueGroups;
                    if (groups != null) {
                        for (int i = 0; i < groups.size(); i++) {
                            if (data.id == groups.get(i).id) {
                                List<Queue> sQueues = groups.get(i).queueList;
                                if (sQueues != null) {
                                    for (int j = 0; j < sQueues.size(); j++) {
                                        if(sQueues.get(j).vip != 12){
                                            qs.add(sQueues.get(j));
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    Queue[] queues = new Queue[qs.size()];
                    // The field is replaced, so the OK handler's adapter.getCount and getView read
                    // the new group's rows.
                    adapter = new QueueLimitAdapter(getActivity(), qs.toArray(queues), QueueLimitDialog.this.data);
                    listView.setAdapter(adapter);

                }
            });
            groupLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            groupLayout.setVisibility(View.GONE);
        }

        getDialog().getWindow().setGravity(Gravity.CENTER);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onResult(confirmed, limits);
        }
    }

    public static interface QueueLimitCallback {
        public void onResult(boolean confirmed, TreeMap<String, Integer> limits);
    }

}
