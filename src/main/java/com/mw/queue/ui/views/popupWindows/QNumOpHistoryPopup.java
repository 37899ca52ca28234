/*
 * Lists the recorded operations of one queue number in a popup titled with the number's value.
 * buildOpRecords fetches the operation rows from QueueNumberDb and turns each into a map with a
 * display label under "optype" and its time under "optime". A SimpleAdapter binds those two keys
 * to the item layout. Labels for calls and timeouts change when the number is a booking number.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QNumOp;
import com.mw.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.QueueNumberDb;
import unnamed.ViewFindUtils;

public class QNumOpHistoryPopup implements ConfigurablePopupWindow.ContentInitializer {

    public Context context;
    private ConfigurablePopupWindow popupWindow;
    private QNum qNum;
    private ListView opListView;
    TextView titleTextView;

    /**
     * 构造函数
     */
    public QNumOpHistoryPopup(Context context, QNum qNum) {
        this.context = context;
        this.qNum = qNum;

        popupWindow = new ConfigurablePopupWindow.PopupWindowBuilder(context)
                .setOutsideTouchable(true)
                .setLayoutRes(R.layout.dialog_history)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitializer(this)
                .build();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public ConfigurablePopupWindow getPopup() {
        return popupWindow;
    }

    @Override
    public void initContent(View content) {
        titleTextView = (TextView) ViewFindUtils.findView(content, R.id.numOpTitle);
        // The title is the number's value followed by the fixed suffix, so a value of A12 gives
        // "A12操作记录".
        titleTextView.setText(String.format("%s操作记录", qNum.value));
        opListView = (ListView) ViewFindUtils.findView(content, R.id.listv);

        List<Map<String, Object>> data = buildOpRecords();

        // The key order "optype", "optime" must match the view id order R.id.optype, R.id.optime,
        // because SimpleAdapter pairs them by position.
        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.op_time_item,
                 new String[]{"optype", "optime"}, new int[]{R.id.optype, R.id.optime});
        opListView.setAdapter(adapter);
    }

    /**
     * Every fetched operation yields one row, in the order the query returns them, including rows
     * whose type has no label.
     */
    private List<Map<String, Object>> buildOpRecords() {
        List<Map<String, Object>> data = new ArrayList<>();
        // Counts type-1 (call) operations as the loop walks the list, so each call row shows its
        // running number; for ops of type 0, 1, 1 the labels are get-number, call(1次), call(2次).
        int callNumCount = 0;
        // The lookup key is the expression qNum.queid + qNum.value.
        List<QNumOp> opList = QueueNumberDb.getInstance(context).queryByOpId(qNum.queid + qNum.value);
        for (QNumOp op : opList) {
            Map<String, Object> item = new HashMap<>();
            switch (op.optype) {
                case 0:
                    item.put("optype", ResourceUtils.getAppString(R.string.getnum));
                    break;
                case 1:
                    callNumCount++;
                    // Booking numbers label a call as a notification (通知) but share the same
                    // running count.
                    if (qNum.isBookingNum()) {
                        item.put("optype", String.format("通知(%d次)", callNumCount));
                    } else{
                        item.put("optype", String.format(ResourceUtils.getAppString(R.string.callnum) + "(%d次)", callNumCount));
                    }
                    break;
                case 2:
                    item.put("optype", ResourceUtils.getAppString(R.string.seat));
                    break;
                case 3:
                    // Type 3 reads as timeout for ordinary numbers and as 未就餐 for booking numbers.
                    if (!qNum.isBookingNum()) {
                        item.put("optype", ResourceUtils.getAppString(R.string.timeout));
                    } else{
                        item.put("optype", "未就餐");
                    }
                    break;
                case 4:
                    item.put("optype", "撤销");
                    break;
                case 5:
                    item.put("optype", "删除");
                    break;
                // Unknown types put no "optype" entry, yet the row is still added below with its
                // time.
                default:
                    break;
            }
            item.put("optime", op.optime);
            data.add(item);
        }

        return data;
    }
}
