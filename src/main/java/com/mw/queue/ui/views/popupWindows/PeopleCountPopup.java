/*
 * Popup with plus and minus buttons for editing a queue number's party size. The builder calls
 * initContent during construction, which looks up the number's queue for its min and max limits
 * and shows the current count. The buttons change only the displayed number. On dismiss, a changed
 * count from 1 to 50 is written to the QNum, reported to the queue store and pushed to whichever
 * adapter was given.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.Queue;

import unnamed.QueueManager;
import unnamed.ViewFindUtils;

public class PeopleCountPopup implements
        View.OnClickListener, PopupWindow.OnDismissListener, ConfigurablePopupWindow.ContentInitializer{
    private Button btnMinus;
    private Button btnAdd;
    private TextView peopleText;

    private Queue queue;
    private Context context;
    private QNum qnum;
    private RecyclerView.Adapter recyclerAdapter;
    private BaseAdapter listAdapter;
    private ConfigurablePopupWindow popup;

    /**
     * Use this constructor when the list is a RecyclerView. Only recyclerAdapter is set, and
     * listAdapter stays null.
     */
    public PeopleCountPopup(Context context, QNum qnum, RecyclerView.Adapter adapter){
        this.context =context;
        this.qnum=qnum;
        this.recyclerAdapter = adapter;
        popup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
                .setLayoutRes(R.layout.num_edit_people)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDismissListener(this)
                .setInitializer(this)
                .build();
        popup.setBackgroundDrawable(new BitmapDrawable());

    }
    /**
     * Use this constructor for a BaseAdapter-backed list. Only listAdapter is set.
     */
    public PeopleCountPopup(Context context, QNum qnum, BaseAdapter adapter){
        this.context=context;
        this.qnum=qnum;
        this.listAdapter=adapter;
        popup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
                .setLayoutRes(R.layout.num_edit_people)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDismissListener(this)
                .setInitializer(this)
                .build();
        popup.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public ConfigurablePopupWindow getPopup() {
        return popup;
    }

    @Override
    public void initContent(View contentView) {
        // The queue is fetched once, when the content is built. Its min and max are those in
        // effect when the popup was constructed.
        queue= QueueManager.getInstance().queueUtil.getQueueById(qnum.queid);
        btnMinus = (Button)ViewFindUtils.findView(contentView,R.id.btnMinus);
        btnAdd = (Button)ViewFindUtils.findView(contentView,R.id.btnAdd);
        peopleText = (TextView)ViewFindUtils.findView(contentView,R.id.tvPeople);
        // The text view holds the working count. Both buttons and onDismiss parse it back rather
        // than keeping a separate field.
        peopleText.setText(String.valueOf(qnum.cust_num));
        btnMinus.setClickable(true);
        btnAdd.setClickable(true);
        btnMinus.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAdd:
                int peopleCount = Integer.parseInt(peopleText.getText().toString());

                // A queue max of 0 or less means no limit is set; the cap is 50 either way, the
                // most a saved count may be.
                int max=queue.max>0?Math.min(queue.max,50):50;
                // For example, with queue.max 8, a displayed 7 becomes 8 and a displayed 8 stays
                // 8. With max 0 or 80, counting stops at 50.
                if(peopleCount<max){
                    peopleCount++;
                    peopleText.setText(String.valueOf(peopleCount));
                }
                break;
            case R.id.btnMinus:
                // The lower bound is the queue's min with no floor of its own. With min 0 the
                // display can reach 0, but onDismiss will not save it.
                int min = queue.min;
                int p = Integer.parseInt(peopleText.getText().toString());
                if(p > min){
                    p -= 1;
                    peopleText.setText(String.valueOf(p));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDismiss() {
        //保存修改的
        int count = Integer.parseInt(peopleText.getText().toString());
        // An unchanged count skips saving, reporting and the statistics event.
        if(count == qnum.cust_num){
            //no change
        }else{
            // Counts below 1 or above 50 are not saved; the add button stops at 50 as well.
            if(count>0&&count<=50){
                // The QNum is updated in place before reporting, so adapters holding the same
                // object show the new count after the refresh below.
                qnum.cust_num = count;
                // Records a statistics event for the edit.
                EventStatistics.incrementEvent(context,"115-1036");
                QueueManager.getInstance().getQueueStore().reportClient(qnum);

                if(listAdapter!=null){
                    listAdapter.notifyDataSetChanged();
                }

                if(recyclerAdapter!=null){
                    recyclerAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
