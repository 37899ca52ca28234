package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.QNumLabel;

import java.util.ArrayList;

/**
 * 号单顾客的标签详情：参数 mobile 为手机号，labels 为标签列表
 */
public class LabelDialogFragment extends BaseCenterDialogFragment {

    private TextView mobileText;
    private RecyclerView labelList;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_label;
    }

    @Override
    protected void initViews(View view) {
        mobileText = (TextView) view.findViewById(R.id.tv_label_mobile);
        labelList = (RecyclerView) view.findViewById(R.id.rv_label);
        labelList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {
        String mobile = getArguments().getString("mobile");
        ArrayList<QNumLabel> labels = getArguments().getParcelableArrayList("labels");
        mobileText.setText(mobile);
        labelList.setAdapter(new LabelAdapter(labels, getContext()));
    }

    public void show(FragmentManager manager) {
        show(manager, "label");
    }
}
