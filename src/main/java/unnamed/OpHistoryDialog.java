package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mw.queue.R;
import com.mw.queue.entity.EdOpRecord;
import com.mw.queue.util.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预订订单操作记录：按日期分组，每天前面加一行日期标题
 */
public class OpHistoryDialog extends BaseCenterDialogFragment {
    private static final String ARG_RECORDS = "records";

    private RecyclerView recordList;
    private ArrayList<EdOpRecord> records;

    public static OpHistoryDialog newInstance(List<EdOpRecord> records) {
        OpHistoryDialog dialog = new OpHistoryDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_RECORDS, new ArrayList<EdOpRecord>(records));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<EdOpRecord> list = getArguments() != null
                ? getArguments().<EdOpRecord>getParcelableArrayList(ARG_RECORDS) : null;
        records = withDateTitles(list != null ? list : new ArrayList<EdOpRecord>());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_op_history;
    }

    @Override
    protected void initViews(View view) {
        recordList = (RecyclerView) view.findViewById(R.id.rv_op_history);
        recordList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        recordList.setAdapter(new YdOpRecordAdapter(getActivity(), records));
    }

    /**
     * Puts a title row (isTitle, time holding the day) before the first record of each day.
     */
    static ArrayList<EdOpRecord> withDateTitles(List<EdOpRecord> ops) {
        ArrayList<EdOpRecord> rows = new ArrayList<EdOpRecord>();
        String lastDay = null;
        for (EdOpRecord op : ops) {
            String day = op.time;
            try {
                Date date = DateFormats.dateTimeFormat.get().parse(op.time);
                day = DateFormats.dateFormat.get().format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (day != null && !day.equals(lastDay)) {
                EdOpRecord title = new EdOpRecord();
                title.isTitle = true;
                title.time = day;
                rows.add(title);
                lastDay = day;
            }
            rows.add(op);
        }
        return rows;
    }
}
