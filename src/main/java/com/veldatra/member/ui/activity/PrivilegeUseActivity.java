/*
 * Shows a member's privilege usage log in a list that grows page by page. The presenter is built
 * from the session id and card number extras and loads the first page straight away; each further
 * page is requested when scrolling stops at the last row. Results arrive in showPrivilegeLog,
 * which appends them, advances the presenter's pageIndex while pages remain, and sets hasMore.
 * isLoading blocks a second request until either a page or an error comes back.
 */
package com.veldatra.member.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatra.member.R;
import com.veldatra.member.entity.PrivilegeLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrivilegeLogAdapter;
import unnamed.PrivilegeLogPresenter;
import unnamed.PrivilegeLogView;

public class PrivilegeUseActivity extends Activity implements AbsListView.OnScrollListener,PrivilegeLogView{
    private ArrayList<PrivilegeLog.ListEntity> privilegeList;
    public static String sessionIdExtra = "sessiongId";
    public static String cardNumberExtra = "card_number";
    public static String memberNameExtra = "member_name";
    public static String isHandDeviceExtra = "is_hand_device";
    private PrivilegeLogAdapter adapter;

    private ListView privilegeListView;
    private TextView warnTxt;
    private TextView loadMoreTxt;
    PrivilegeLogPresenter presenter;

    private String memberName;

    /**
     * Index of the last visible row; onScroll updates it, and onScrollStateChanged compares it
     * with the row count.
     */
    private int lastVisibleIndex;
    //是否还有更多的折扣卷
    private boolean hasMore = false;

    private boolean isLoading = false;

    private boolean isHandDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_use_privilege);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        String cardNumber = intent.getStringExtra(cardNumberExtra);
        String sessionId = intent.getStringExtra(sessionIdExtra);
        // The hand-device flag defaults to false, and only true forces portrait in initViews.
        isHandDevice = intent.getBooleanExtra(isHandDeviceExtra,false);
        memberName = intent.getStringExtra(memberNameExtra);

        presenter = new PrivilegeLogPresenter(this,sessionId,cardNumber);
        presenter.loadPrivilegeLogs();
    }

    private void initViews() {
        if(isHandDevice) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        ((Button) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        privilegeList = new ArrayList<>();
        privilegeListView = (ListView) findViewById(R.id.privilege_lv);
        adapter = new PrivilegeLogAdapter(this,privilegeList,memberName);
        privilegeListView.setAdapter(adapter);

        warnTxt = (TextView) findViewById(R.id.warn_txt);
        loadMoreTxt = (TextView) findViewById(R.id.load_more_txt);
        privilegeListView.setOnScrollListener(this);
    }

    @Override
    public void showPrivilegeLog(final PrivilegeLog privilegeLog) {
        privilegeListView.post(new Runnable() {
            @Override
            public void run() {
                List<PrivilegeLog.ListEntity> tempList = privilegeLog.getList();
                int maxCount = privilegeLog.getPageCount();
                // An empty page changes neither the list nor hasMore, but the loading state is
                // still reset afterwards.
                if (tempList.size() >= 1) {
                    // pageIndex advances only while it is below the page count. With a page count
                    // of 3, a page arriving at pageIndex 2 moves it to 3 and keeps hasMore true;
                    // the next page, arriving at 3, leaves it there and clears hasMore.
                    if(presenter.pageIndex<maxCount){
                        presenter.pageIndex++;
                        hasMore = true;
                    }else{
                        hasMore = false;
                    }
                    privilegeList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                }
                updateListVisibility(tempList);
            }
        });
    }

    /**
     * Visibility follows the accumulated list, not only the page just received.
     */
    private void updateListVisibility(List<PrivilegeLog.ListEntity> tempList) {
        if(privilegeList.size()>=1){
            privilegeListView.setVisibility(View.VISIBLE);
            warnTxt.setVisibility(View.GONE);
        }else{
            privilegeListView.setVisibility(View.GONE);
            warnTxt.setVisibility(View.VISIBLE);
        }
        // The load-more text is hidden and isLoading is cleared after every page, empty or not, so
        // the next end-of-list scroll can request again.
        loadMoreTxt.setVisibility(View.GONE);
        isLoading = false;
    }

    //滚动到最底部的时候,下一页几率
    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Triggers when scrolling comes to rest with the last row in view. For example, 20 rows
        // with rows 15 to 19 shown give lastVisibleIndex 19, and 19 + 1 equals the count of 20.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex + 1 == privilegeListView.getCount()) {
            if(!hasMore){
                Toast.makeText(this,R.string.all_record_loaded,Toast.LENGTH_SHORT).show();
            }else if(!isLoading){
                isLoading = true;
                presenter.loadPrivilegeLogs();
                loadMoreTxt.setText(R.string.load_more);
                loadMoreTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void showError(final String error) {
        privilegeListView.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PrivilegeUseActivity.this,error,Toast.LENGTH_SHORT).show();
                loadMoreTxt.setVisibility(View.GONE);
                isLoading = false;
                // The warning text is shown, but the list view's visibility is left untouched, so
                // pages already loaded stay in place.
                warnTxt.setVisibility(View.VISIBLE);
            }
        });
    }
}
