/*
 * Drop-down popup listing pending desks in pages of 50 from the desk store, with toggles for call
 * mode and auto call. The adapter reports print results back here. A successful print marks the
 * desk printed, reloads all loaded rows, notifies the ValueCallback and refreshes the pending
 * count. Scrolling to the end loads the next page, and dismissing resets the list to page one. All
 * three paths keep the empty-state view in step with the list size.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.entity.DeskInfo;
import com.mw.tools.DialogHelper;
import com.mw.tools.PrefUtils;
import com.mw.tools.ScreenUtil;

import java.util.ArrayList;

import unnamed.DeskCallAdapter;
import unnamed.QueueManager;

public class DeskPrintPopup extends BasePopup {
    private boolean isLoading = false;
    private View noDeskView;
    private ArrayList<DeskInfo> desks;
    private static final int PAGE_SIZE_DESK = 50;
    /**
     * One-based number of the last page loaded. The scroll, print and dismiss handlers all read or
     * reset it.
     */
    private int page = 1;  //当前页码
    private DeskCallAdapter deskAdapter;
    private String countSummary;
    private TextView countText;
    private ValueCallback callback;
    private View anchor;

    /**
     * BasePopup's constructor inflates the content before these fields are set. Views are
     * therefore wired here, after desks and the adapter exist, with initView running before the
     * print listener.
     */
    public DeskPrintPopup(Context context,View anchor,@NonNull String count, ValueCallback callback){
        super(context);
        this.anchor=anchor;
        deskAdapter=new DeskCallAdapter(context);
        this.countSummary=count;
        // Loads the first page of pending desks. The arguments are page size, then one-based page
        // number.
        this.desks= QueueManager.getInstance().getDeskStore().listPendingPage(PAGE_SIZE_DESK, page);
        this.callback=callback;

        initView(contentView);
        setupPrintListener();
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.call_messgae_listv,null);
    }

    /**
     * msg.arg1 above zero counts as a successful print, but only a value of 1 shows the success
     * toast. Zero or less shows the failure toast and leaves the data unchanged.
     */
    private void setupPrintListener() {
        deskAdapter.setListener(new DeskCallAdapter.MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (msg.arg1 > 0) {
                    if (msg.arg1 == 1) {//提示 print success
                        DialogHelper.getInstance(context).showToast(Gravity.NO_GRAVITY, R.string.print_success);
                    }

                    DeskInfo desk = (DeskInfo) msg.obj;
                    // The printed desk is expected in msg.obj. Its isPrinted field is set to 1 in
                    // the store.
                    QueueManager.getInstance().getDeskStore().updateIntField(desk.deskid, "isPrinted", 1);
                    desks.clear();
                    // Reloads everything that was on screen as one page of page times 50 rows. For
                    // example, with three pages loaded, the first 150 pending desks are fetched in
                    // one query.
                    desks.addAll(QueueManager.getInstance().getDeskStore().listPendingPage(page * PAGE_SIZE_DESK, 1));
                    deskAdapter.notifyDataSetChanged();

                    if(callback!=null){
                        callback.onValue(null);
                    }

                    // The page number is recomputed from the reloaded size so the next scroll
                    // fetches the right page. For example, 120 rows gives 2 full pages plus a
                    // remainder, so page 3. 100 rows gives page 2. 50 or fewer gives page 1.
                    if(desks.size()<=PAGE_SIZE_DESK)   //只有一页数据,将页码设为初始值1
                        page=1;
                    else
                        page=desks.size()%PAGE_SIZE_DESK==0?(desks.size()/PAGE_SIZE_DESK):(desks.size()/PAGE_SIZE_DESK+1);

                    // Replaces the count text passed to the constructor with a fresh pending count
                    // from the store.
                    countSummary = String.valueOf(QueueManager.getInstance().getDeskStore().countPending());
                    countText.setText(countSummary);
                } else {//打印出错
                    DialogHelper.getInstance(context).showToast(Gravity.NO_GRAVITY, R.string.print_fail);
                }
                if (desks.size() > 0)
                    noDeskView.setVisibility(View.GONE);
                else
                    noDeskView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView(View contentView){
        ListView listView = (ListView) contentView.findViewById(R.id.listView_calls);
        Button btnMode = (Button) contentView.findViewById(R.id.btn_auto_mode);
        // Both buttons show their stored preference as their selected state. Call mode defaults to
        // on, and auto call defaults to off.
        btnMode.setSelected(PrefUtils.getBoolean2("callmode", true));
        Button btnAuto = (Button) contentView.findViewById(R.id.btn_auto_call);
        btnAuto.setSelected(PrefUtils.getBoolean2("is_autocall", false));//默是不自动叫号
        countText = (TextView) contentView.findViewById(R.id.txtV_empty_count);
        countText.setText(countSummary);
        noDeskView = contentView.findViewById(R.id.txtV_noDesk);
        if (desks.size() > 0)
            noDeskView.setVisibility(View.GONE);
        else
            noDeskView.setVisibility(View.VISIBLE);
        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value and then reads it back, so the button shows what was
                // actually stored.
                PrefUtils.putPref("callmode", !PrefUtils.getBoolean2("callmode", true));
                btnMode.setSelected(PrefUtils.getBoolean2("callmode", true));
            }
        });
        btnAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putPref("is_autocall", !PrefUtils.getBoolean2("is_autocall", false));
                btnAuto.setSelected(PrefUtils.getBoolean2("is_autocall", false));
            }
        });
        deskAdapter.setDesks(desks);
        listView.setAdapter(deskAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE. Paging triggers only when scrolling stops with the
                // last row visible.
                if(scrollState == 0 && view.getLastVisiblePosition() == view.getCount() -1){
                    //加载更多
                    if(deskAdapter.getCount()<PAGE_SIZE_DESK)//当前页数据不够PAGE_SIZE_DESK，直接返回
                        return;
                    if(!isLoading) {
                        isLoading = true;
                        // The page is incremented before the fetch, so the next page is requested
                        // and appended to the rows already shown.
                        desks.addAll(QueueManager.getInstance().getDeskStore().listPendingPage(PAGE_SIZE_DESK, ++page));
                        deskAdapter.notifyDataSetChanged();
                        isLoading = false;
                        if (desks.size() > 0)
                            noDeskView.setVisibility(View.GONE);
                        else
                            noDeskView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Replaces BasePopup's centred show with a drop-down under the anchor. Each call also
     * re-registers the dismiss listener.
     */
    @Override
    public void show() {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭刷新数据
                page=1;
                // On dismiss, the list drops back to the first page so the next showing starts
                // from the top.
                desks.clear();
                desks.addAll(QueueManager.getInstance().getDeskStore().listPendingPage(PAGE_SIZE_DESK, page));
                deskAdapter.notifyDataSetChanged();
                noDeskView.setVisibility(desks.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        // The popup is 500 pixels wide and at most 600 tall, or the screen height minus 100 if
        // smaller. For example, a 640-pixel screen gives 540.
        popupWindow.setWidth(500);
        popupWindow.setHeight(Math.min(600, ScreenUtil.getScreenHeight()-100));
        popupWindow.update();
        // Shown below the anchor, shifted 400 pixels left and 10 down.
        popupWindow.showAsDropDown(anchor,-400,10);
    }
}
