/*
 * Runs a self-service kiosk screen for taking queue numbers. It shows the shop name, a scrolling
 * ad and a keypad for party size and phone, and can also show queue status and the numbers being
 * called. Without QueueGlobal.partEnabled the queues appear as one flat list; with it they appear
 * as grouped pages in a ViewPager. sendQueueInfo (flat) and sendQueueData (grouped) build queue
 * snapshots on a TaskExecutor thread and post them to TakeNumHandler, whose message code decides
 * which views are shown. PdEvent events from EventBus start these refreshes, and repeating
 * Runnables on uiHandler scroll lists and rebuild groups until onDestroy clears them.
 */
package com.mw.queue.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.queue.customview.CompatKeyboardView;
import com.mw.queue.customview.CompatKeyboardViewNum;
import com.mw.queue.entity.CallingNum;
import com.mw.queue.entity.GroupDisplay;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.QueueGroup;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.event.ItemQueueInfo;
import com.mw.queue.event.PdEvent;
import com.mw.queue.ui.views.TitleRecyView;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.DiningQueueHelper;
import com.mw.queue.util.QueueManager;
import com.mw.tools.DialogHelper;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;
import com.mw.tools.views.AutoScrollTextView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ActivityRequestCodes;
import unnamed.CallingInfoAdapter;
import unnamed.GridSpacingItemDecoration;
import unnamed.GroupAdapter;
import unnamed.QueueGlobal;
import unnamed.QueueInfoAdapter;
import unnamed.TaskExecutor;
import unnamed.TitleViewPagerAdapter;

/**
 * onClick serves as the click listener for the take button, both input fields and the group back
 * label, and branches on the view id. The exit button is handled separately through
 * exitTouchListener.
 */
public class TakeNumActivity extends FragmentActivity implements View.OnClickListener {

    TextView shopNameView;
    Button takeButton;
    /**
     * 电话
     */
    TextView phoneView;
    /**
     * 人数
     */
    TextView countView;
    /**
     * 滚动的广告
     */
    AutoScrollTextView adScrollView;
    LinearLayout displayLayout;
    LinearLayout takeInputLayout;
    public ScrollView scrollView;
    RecyclerView queueRecycler, callingRecycler,groupRecycler;
    private TextView callingTitleView;
    /**
     * keyboardView edits whichever field focusedInput points to, so typed digits build up text in
     * the phone or count field.
     */
    CompatKeyboardView keyboardView;//键盘

    /**
     * The second keypad does not edit a field. Each digit key starts taking a number at once, with
     * that digit as the party size.
     */
    CompatKeyboardViewNum numberKeyboard;

    private QueueInfoAdapter queueAdapter;
    /**
     * Holds the called numbers from the latest handler message. Every message replaces it, and
     * onEventMainThread also trims it locally. One countdown finish branch sets it to null, so
     * readers in onEventMainThread check for null before using it.
     */
    ArrayList<String> callingNumbers;
    private CallingInfoAdapter callingAdapter;

    ViewPager viewPager;
    TitleViewPagerAdapter queuePagerAdapter;
    QueueManager queueManager;

    /**
     * A 15-second timer, started when numbers are called. When it finishes it asks for a snapshot
     * that switches the screen back from the called-number view. Each new call event replaces it,
     * and onDestroy cancels it.
     */
    CountDownTimer countDownTimer;

    /**
     * Created on the main thread, so messages sent from worker threads are handled on the main
     * thread. It also runs the delayed scroll and refresh Runnables.
     */
    public TakeNumHandler uiHandler;
    /**
     * These hold the state of the exit button's double-tap check. exitTouchListener resets all
     * three after every second tap.
     */
    int tapCount;
    long firstTapTime, secondTapTime;

    /**每次来号后剩余的显示时间*/
    long remainingMillis;
    private GroupAdapter groupAdapter;

    /**
     * Read from preferences in setupViews with "" as the default. showPasswordDialog compares the
     * typed text against it; when it is empty, no password can ever match.
     */
    String loginPassword;
    /**
     * 错误提示的布局
     */
    LinearLayout wrongTipLayout;
    /**
     * 自助取号的主界面
     */
    LinearLayout selfTakeFrame;
    private TextView focusedInput;//当前键盘的作用对象
    View inputLayoutView;
    FrameLayout keyboardLayout;

    private Pair<String, ArrayList<ItemQueueInfo>> groupQueueData;
    TextView groupBackView;
    TextView groupNameView;//分组名称
    TextView groupTimeView;
    TextView timeView,selfTakeTipView;//时间，自助取号标记
    LinearLayout shopAdLayout,groupContainer;
    LinearLayout groupTitleLayout;
    LinearLayout showBtnLayout,notShowBtnLayout,callingGroupLayout;
    /**
     * Stays -1 until a group row is clicked. showGroupDetail, refreshTask and showTakeNumDialog
     * all look up the group display by this id.
     */
    int selectedGroupId = -1;
    /**
     * Starts at -1 so that the first code-3 message moves it to 0. Until then, the grouped scroll
     * Runnable skips scrolling because it requires pageIndex >= 0.
     */
    int pageIndex = -1;


    /**
     * The order of setup matters. The handler must exist before bindViews, because grouped mode
     * posts a repeating Runnable on it there. setContentView must run before any view lookup.
     * setupViews runs last because startPageRotation reads the visibility states set by the
     * earlier steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**记录自助取号界面入口**/
        AppManager.getInstance().push(this);

        // Locks the screen to portrait only on devices that the SDK check recognises; other
        // devices follow the system orientation.
        if (WeiposImpl.IsWeiposDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        uiHandler = new TakeNumHandler(this);

        EventBus.getDefault().register(this);
        // Android requires requestWindowFeature to run before setContentView; calling it after
        // content has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake while this screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.self_take);

        bindViews();//findviews
        setupGroupList();
        setupViews();
    }

    /**
     * 初始化绑定控件，及事件注册
     */
    private void setupViews() {
        // The four preference flags below all default to false. With nothing configured, the input
        // fields, queue info and ads all stay hidden.
        queueManager = QueueManager.getInstance();
        shopNameView.setText(QueueGlobal.getCurrentShop().getShopName());
        updateShopAd();//更新广告
        loginPassword = PrefUtils.getString3("auto_login_password", "");

        boolean canTakeNum = PrefUtils.getBoolean2("SELF_IS_SHOW_TAKE_BTN",false);//是否能取号（创建按钮，设置phone和num的显示）
        boolean canInputMobile = PrefUtils.getBoolean2("isInputMobile",false);//自助取号是否能填写电话
        boolean showQueueInfo = PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO",false);//是否能显示取号信息
        boolean showADText = PrefUtils.getBoolean2("SELF_IS_SHOW_SCROLL_AD",false);//滚动广告和店铺广告
        adScrollView.setVisibility(showADText ? View.VISIBLE : View.GONE);
        shopAdLayout.setVisibility(showADText ? View.VISIBLE : View.GONE);
        // inflate with attachToRoot true returns takeInputLayout itself, so inputLayoutView refers
        // to that container. Hiding it later hides all the inflated fields at once.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            inputLayoutView = getLayoutInflater().inflate(R.layout.take_input_layout_horizontal,takeInputLayout,true);
        }else{
            inputLayoutView = getLayoutInflater().inflate(R.layout.take_input_layout_vertical,takeInputLayout,true);
        }
        phoneView = (TextView) inputLayoutView.findViewById(R.id.edt_phone);
        countView = (TextView) inputLayoutView.findViewById(R.id.edt_count);
        phoneView.setOnClickListener(this);
        countView.setOnClickListener(this);

        // When queue info is shown, the flat queue list is visible only without partEnabled; in
        // grouped mode the ViewPager from bindViews takes its place. The calling list always
        // starts hidden and appears only after a code-2 message.
        if(showQueueInfo){
            phoneView.setVisibility(canInputMobile ? View.VISIBLE : View.GONE);
            countView.setVisibility(canTakeNum ? View.VISIBLE : View.GONE);
            callingRecycler.setVisibility(View.GONE);
            callingTitleView.setVisibility(View.GONE);
            if(!QueueGlobal.partEnabled){
                queueRecycler.setVisibility(View.VISIBLE);
            }else{
                queueRecycler.setVisibility(View.GONE);
            }
        }else{
            // Hides every info view, including displayLayout, so only the take controls and
            // selfTakeTipView remain. selfTakeTipView may be absent from the layout, so it is
            // checked for null.
            phoneView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            callingRecycler.setVisibility(View.GONE);
            callingTitleView.setVisibility(View.GONE);
            queueRecycler.setVisibility(View.GONE);
            displayLayout.setVisibility(View.GONE);//排队信息和叫号信息都不显示，不用显示外围控件
            if(selfTakeTipView != null){
                selfTakeTipView.setVisibility(View.VISIBLE);//所有模块都不显示的时候要显示提示布局
            }
        }

        // This block runs after the queue-info block and overrides its choices. For example, with
        // showQueueInfo true and canTakeNum false, countView stays gone and the whole input layout
        // is hidden. With canTakeNum true, countView is always visible.
        if (canTakeNum) {//需要取号
            takeButton.setVisibility(View.VISIBLE);
            phoneView.setVisibility(canInputMobile ? View.VISIBLE : View.GONE);
            countView.setVisibility(View.VISIBLE);
            showBtnLayout.setVisibility(View.VISIBLE);
            notShowBtnLayout.setVisibility(View.GONE);
            inputLayoutView.setVisibility(View.VISIBLE);
        } else {//不需要主动取号
            takeButton.setVisibility(View.GONE);
            showBtnLayout.setVisibility(View.GONE);
            notShowBtnLayout.setVisibility(View.VISIBLE);
            inputLayoutView.setVisibility(View.GONE);
        }

        // The count field gets focus by default. The selected state marks which field receives
        // keypad input, and onClick moves it.
        focusedInput = countView;
        phoneView.setSelected(false);
        focusedInput.setSelected(true);

        //设置数字键盘的位置
        if(!showQueueInfo){
            // The keypad is resized only when queue info is hidden, taking half the screen. For
            // example, a portrait height of 1920 px gives a full-width keypad 960 px tall, and a
            // landscape width of 1920 px gives a full-height keypad 960 px wide.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                int keyboardSize = dm.heightPixels/2;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,keyboardSize);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                keyboardLayout.setLayoutParams(layoutParams);
            }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                int keyboardSize = dm.widthPixels/2;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        keyboardSize,ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                keyboardLayout.setLayoutParams(layoutParams);
            }
        }

        // Must run after the visibility setup above, because it chooses between the list and pager
        // branch by reading current visibility.
        startPageRotation();//屏幕翻页
    }

    /**
     * 设置自动划动翻页
     */
    private void startPageRotation() {
        // The flag is a one-element array so the anonymous Runnable can flip it; a captured local
        // must be effectively final. Only one branch below is scheduled, and it alternates between
        // scrolling to the bottom and back to the top every 8 s.
        final boolean[] nextRotation = {true};
        /**
         * 这是非分组的情况下
         */
        if(queueRecycler.getVisibility() == View.VISIBLE) {
            // Flat mode: this loop is scheduled only when queueRecycler was made visible in
            // setupViews. It checks partEnabled again on every run, so it stops scrolling if
            // grouped mode is switched on while it is running.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    /** 分组模式下不滚动队列列表*/
                    if (!QueueGlobal.partEnabled) {
                        if (nextRotation[0]) {//由上往下滑动
                            // When the adapter is empty, scrolling is skipped but the flag still
                            // flips, so the next run scrolls to the top instead.
                            int itemCount = queueRecycler.getAdapter().getItemCount();
                            if (itemCount > 0) {
                                queueRecycler.smoothScrollToPosition(itemCount - 1);
                            }
                            nextRotation[0] = false;
                        } else {//回到顶部
                            nextRotation[0] = true;
                            queueRecycler.smoothScrollToPosition(0);
                        }
                    }
                    // Reposts itself, so the loop lasts until onDestroy removes all callbacks.
                    uiHandler.postDelayed(this,8*1000);
                }
            }, 8*1000);
        }else if(viewPager.getVisibility() == View.VISIBLE){
            // Grouped mode scrolls only the page selected by pageIndex. For example, with 3 pages
            // and pageIndex 4, page 1 is used.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (QueueGlobal.partEnabled) {
                        int pagerCount = queuePagerAdapter.getPages().size();
                        if(pagerCount != 0 && pageIndex >=0){
                            TitleRecyView titleRecyView = queuePagerAdapter.getPages().get(pageIndex % pagerCount);
                            RecyclerView queueRecyclerView = titleRecyView.recyclerView;
                            if(nextRotation[0]){//由上往下滚动
                                if(queueRecyclerView.getAdapter() instanceof QueueInfoAdapter){
                                    // The item count comes from the adapter's queueInfos list, so
                                    // only QueueInfoAdapter pages are scrolled down. The flag
                                    // flips whatever the adapter type is.
                                    int adapterSize = ((QueueInfoAdapter)queueRecyclerView.getAdapter()).queueInfos.size();
                                    if(adapterSize > 0){
                                        queueRecyclerView.smoothScrollToPosition(adapterSize - 1);
                                    }
                                }
                                nextRotation[0] = false;
                            }else{
                                nextRotation[0] = true;
                                queueRecyclerView.smoothScrollToPosition(0);
                            }
                        }
                    }
                    uiHandler.postDelayed(this,8*1000);
                }
            },8*1000);
        }
        // refreshTask first runs 10 s after start and then reschedules itself every 60 s. It is
        // posted in both modes.
        uiHandler.postDelayed(refreshTask,10*1000);
    }


    private void bindViews() {

        shopNameView = (TextView) findViewById(R.id.tv_shopName);
        selfTakeTipView= (TextView) findViewById(R.id.tv_selftake);
        scrollView = (ScrollView) findViewById(R.id.scrllV);
        takeButton = (Button) findViewById(R.id.btn_get);
        takeInputLayout = (LinearLayout) findViewById(R.id.take_input_layout);
        timeView = (TextView) findViewById(R.id.tv_time);
        adScrollView = (AutoScrollTextView) findViewById(R.id.tv_ad);

        // The exit button uses a touch listener rather than a click listener, and onClick returns
        // early for its id.
        findViewById(R.id.btn_exit).setOnTouchListener(exitTouchListener);
        queueRecycler = (RecyclerView) findViewById(R.id.rcyclV_queue);
        callingRecycler = (RecyclerView) findViewById(R.id.rcyclV_calling);
        displayLayout = (LinearLayout) findViewById(R.id.layout_display);
        wrongTipLayout = (LinearLayout) findViewById(R.id.wrong_tip);
        selfTakeFrame = (LinearLayout) findViewById(R.id.selfTakeFf);
        keyboardLayout = (FrameLayout) findViewById(R.id.layout_keyboard);
        shopAdLayout = (LinearLayout) findViewById(R.id.tvShopAd);
        callingTitleView = (TextView) findViewById(R.id.tv_title);
        keyboardView = (CompatKeyboardView) findViewById(R.id.numberKeyboard);
        numberKeyboard = (CompatKeyboardViewNum) findViewById(R.id.numberKeyboard1);
        showBtnLayout = (LinearLayout) findViewById(R.id.layout_show_btn);
        notShowBtnLayout = (LinearLayout) findViewById(R.id.layout_not_show_btn);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        callingGroupLayout = (LinearLayout) findViewById(R.id.layout_group_calling);

        takeButton.setOnClickListener(this);
        // Flat mode hides the pager here; grouped mode makes it visible further down.
        if(!QueueGlobal.partEnabled) {
            viewPager.setVisibility(View.GONE);
        }

        // The first keypad edits the focused field. onClear empties both fields whatever has
        // focus, and onDelete drops the last character; on empty text it does nothing.
        keyboardView.setOnKeyPressListener(new CompatKeyboardView.KeyPressListener() {
            @Override
            public void onKey(String s) {
                focusedInput.append(s);
            }

            @Override
            public void onClear() {
                phoneView.setText("");
                countView.setText("");
            }

            @Override
            public void onDelete() {
                String content = focusedInput.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // For example, "138" becomes "13".
                    focusedInput.setText(content.substring(0, content.length() - 1));
                }
            }
        });
        // The digit key string is parsed directly as the party size, and the dialog opens with an
        // empty phone. The key must be an integer string, because no parse exception is caught
        // here. onConfirm always passes a party size of 12.
        numberKeyboard.setOnNumKeyPressListener(new CompatKeyboardViewNum.NumKeyPressListener() {
            @Override
            public void onKey(String key) {
                int peopleNum = Integer.parseInt(key);
                showTakeNumDialog(peopleNum,"");
            }

            @Override
            public void onConfirm() {
                showTakeNumDialog(12,"");
            }
        });

        // The calling list starts with an empty adapter in a 3-column grid and stays hidden until
        // a code-2 message fills it.
        ArrayList<String> calling = new ArrayList<>();
        callingAdapter = new CallingInfoAdapter(this,calling);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

        callingRecycler.addItemDecoration(new GridSpacingItemDecoration(this, 2, 20, 0));
        callingRecycler.setLayoutManager(layoutManager);
        callingRecycler.setAdapter(callingAdapter);

        callingRecycler.setVisibility(View.GONE);
        callingTitleView.setVisibility(View.GONE);

        // In grouped mode with queue info on, one page per currently active group is built.
        // sendQueueData(3) then runs immediately and every 10 s, and each code-3 message also
        // advances the pager by one page.
        if(QueueGlobal.partEnabled){
            viewPager.setVisibility(View.VISIBLE);
            queueRecycler.setVisibility(View.GONE);
            //标记是否显示排队信息（是否要显示排队）
            if (PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO",false)) {
                buildQueuePager();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendQueueData(3);
                        uiHandler.postDelayed(this, 10 * 1000);
                    }
                }, 10 * 1000);
                // The immediate call fills the pages without waiting for the first 10-second tick.
                sendQueueData(3);
            }else{
                viewPager.setVisibility(View.GONE);
            }

        }else {
            // Flat mode defers setting up the list until the first global layout pass. Removing
            // the listener first makes the setup run exactly once, after which the list gets a
            // 2-column grid and a code-1 snapshot is requested.
            queueRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    queueRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    //标记是否显示排队信息（是否要显示排队）
                    if (PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO",false)) {
                        GridLayoutManager layoutManager = new GridLayoutManager(TakeNumActivity.this, 2, GridLayoutManager.VERTICAL, false);
                        queueRecycler.addItemDecoration(new GridSpacingItemDecoration(TakeNumActivity.this, 2, 15, 0));
                        queueRecycler.setLayoutManager(layoutManager);
                        sendQueueInfo(1);
                    }
                }
            });
        }
    }

    private void buildQueuePager() {
        List<GroupDisplay> groupDisplays = QueueManager.getInstance().groupDisplays;
        // Only groups whose time slot matches the current time get a page. A group without a time
        // slot is skipped. This is the same filter used by getSuiteGroups and sendQueueData.
        List<QueueGroup> tempGroups = new ArrayList<>(2);
        if(groupDisplays != null){
            Date currentDate = new Date();
            for(GroupDisplay groupDisplay : groupDisplays){
                if(groupDisplay.snipet != null && groupDisplay.snipet.isSuiteByTime(currentDate)){
                    tempGroups.add(groupDisplay.group);
                }
            }
        }

        ArrayList<TitleRecyView> pagerList = new ArrayList<>();
        // All pages share one LayoutParams instance that fills the pager.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        for(QueueGroup group : tempGroups){
            TitleRecyView titleRecyView = new TitleRecyView(this);
            titleRecyView.setGroupId(group.id);
            titleRecyView.setLayoutParams(lp);
            // Each page starts with an empty QueueInfoAdapter; refreshQueueGroups swaps in a
            // filled one later. Every call to this method replaces the pager adapter, which
            // discards the old pages and their data.
            QueueInfoAdapter queueInfoAdapter = new QueueInfoAdapter(this,
                    new Pair<String, ArrayList<ItemQueueInfo>>("",new ArrayList<ItemQueueInfo>()),
                    3);
            titleRecyView.setAdapter(queueInfoAdapter);
            titleRecyView.setTitle(group.name);
            pagerList.add(titleRecyView);
        }
        queuePagerAdapter = new TitleViewPagerAdapter(pagerList);
        viewPager.setAdapter(queuePagerAdapter);
    }

    private void setupGroupList() {
        // Only grouped mode uses the group list. refreshTask calls this method again every minute,
        // so the adapter is rebuilt from the current suitable displays each time.
        if(QueueGlobal.partEnabled){
            ArrayList<GroupDisplay> groupDisplays = QueueManager.getInstance().getSuitableDisplays();
            // With no suitable group, the error tip is shown and swallows every touch, blocking
            // the screen. The early return leaves the group views unbound and null, which is why
            // hideGroupDetail checks groupTitleLayout for null.
            if(groupDisplays == null || groupDisplays.size() == 0){
                LogHelper.info("多市别分组为空");
                if(wrongTipLayout != null){
                    wrongTipLayout.setVisibility(View.VISIBLE);
                    selfTakeFrame.setClickable(false);
                    selfTakeFrame.setFocusable(false);
                    wrongTipLayout.setFocusableInTouchMode(true);
                    wrongTipLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;//禁用自助界面的触摸事件
                        }
                    });
                }
                return;
            }else{
                if(wrongTipLayout != null) {
                    wrongTipLayout.setVisibility(View.GONE);
                    selfTakeFrame.setClickable(true);
                    selfTakeFrame.setFocusable(true);
                }
            }
            // These views are looked up here rather than in bindViews, so they are bound only when
            // groups exist.
            groupContainer = (LinearLayout) findViewById(R.id.group_container);
            groupTitleLayout = (LinearLayout) findViewById(R.id.take_group_title);
            groupBackView = (TextView) findViewById(R.id.self_group_back);
            groupNameView = (TextView) findViewById(R.id.groupName);
            groupTimeView = (TextView) findViewById(R.id.groupTime);
            groupRecycler = (RecyclerView) findViewById(R.id.rv_select_group);
            groupContainer.setVisibility(View.VISIBLE);

            //back
            groupBackView.setOnClickListener(this);

            LinearLayoutManager manager = new LinearLayoutManager(this,GridLayoutManager.VERTICAL,false);
            groupRecycler.setLayoutManager(manager);
            groupAdapter = new GroupAdapter(groupDisplays);
            // Clicking a group stores its id, which later takes a number for that group, and swaps
            // the list for the group's title bar.
            groupAdapter.setOnGroupClickListener(new GroupAdapter.OnGroupClickListener() {
                @Override
                public void onGroupClick(GroupDisplay groupDisplay) {
                    selectedGroupId = groupDisplay.group.id;
                    showGroupDetail();
                }
            });
            groupRecycler.setAdapter(groupAdapter);
        }
    }

    private void showGroupDetail() {
        if(QueueGlobal.partEnabled){
            // Hides the group list and shows the title bar. If no display matches selectedGroupId,
            // the name and time are hidden instead of filled.
            groupTitleLayout.setVisibility(View.VISIBLE);
            groupContainer.setVisibility(View.GONE);
            GroupDisplay groupdetail = QueueManager.getInstance().getGroupDisplayById(selectedGroupId);
            if(groupdetail == null){
                groupNameView.setVisibility(View.GONE);
                groupTimeView.setVisibility(View.GONE);
            }else{
                groupNameView.setVisibility(View.VISIBLE);
                groupTimeView.setVisibility(View.VISIBLE);
                groupNameView.setText(groupdetail.getGroupName());
                groupTimeView.setText(groupdetail.getGroupTime());
            }
        }
    }

    private void hideGroupDetail(){
        // The null check covers the case where setupGroupList returned early and never bound the
        // group views.
        if(QueueGlobal.partEnabled && groupTitleLayout != null){
            groupTitleLayout.setVisibility(View.GONE);
            groupContainer.setVisibility(View.VISIBLE);
        }
    }

    private void sendQueueData(final int what){
        // Runs on a TaskExecutor thread and reports back through uiHandler. Without partEnabled
        // the whole body is skipped, so flat mode gets no message from this method.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Defaults to an empty array, so when no group matches the current time the loop
                // below runs zero times and an empty snapshot is still sent.
                Queue[] queues = new Queue[0];
                if(QueueGlobal.partEnabled){
                    List<GroupDisplay> groupDisplays = QueueManager.getInstance().groupDisplays;
                    List<QueueGroup> tempGroups = new ArrayList<>(2);
                    if(groupDisplays != null){
                        Date currentDate = new Date();
                        for(GroupDisplay groupDisplay : groupDisplays){
                            if(groupDisplay.snipet != null && groupDisplay.snipet.isSuiteByTime(currentDate)){
                                tempGroups.add(groupDisplay.group);
                            }
                        }
                        // Joins the queues of all active groups, in group order, into one array. A
                        // group with a null queue list contributes nothing.
                        if(tempGroups.size() != 0){
                            List<Queue> queueList = new ArrayList<Queue>();
                            for(QueueGroup group : tempGroups){
                                List<Queue> tempQueues = group.queueList;
                                if(tempQueues != null){
                                    queueList.addAll(tempQueues);
                                }
                            }
                            if(queueList != null){
                                queues = new Queue[queueList.size()];
                                queueList.toArray(queues);
                            }
                        }
                    }
                    ArrayList<ItemQueueInfo> queueInfos = new ArrayList<ItemQueueInfo>();
                    ArrayList<String> callingItems = new ArrayList<String>();
                    ArrayList<CallingNum> callingList = new ArrayList<>();
                    for (Queue queue : queues) {
                        // Skips the shop's booking queue and any VIP-1 or VIP-2 queue marked to
                        // hide VIP info.
                        if (queue.queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                            //预约暂时不显示
                            continue;
                        }
                        //如果是vip1或者vip2，并且被设置为隐藏vip排队信息<都不显示>
                        boolean hideQueueVip = queue.isHideVip() && queue.isVip1or2();

                        if(hideQueueVip){
                            continue;
                        }

                        // The unqualified QueueManager used elsewhere in this class is the
                        // imported com.mw.queue.util class. These calls use the unnamed package's
                        // QueueManager for waiting counts, next-number text and called numbers.
                        int waitNum = unnamed.QueueManager.getInstance().getWaitingCount(queue.queid);
                        String queueDisplay = unnamed.QueueManager.getInstance().getQueueStore().getNextNumber(queue);//显示备注之类的
                        //添加叫号的数据
                        List<QNum> qNumList = unnamed.QueueManager.getInstance().getQueueStore().listCalled(queue.queid);
                        // Each called number is recorded twice: as a plain string, and as a
                        // CallingNum tagged with the queue's groupId. The tagged form lets
                        // refreshCallingGroups split the numbers by group.
                        for (QNum qNum : qNumList) {
                            callingItems.add(qNum.value);//这里是原始号码
                            callingList.add(new CallingNum(qNum.value,queue.groupId));//这里是原始号码
                        }
                        // Unlike sendQueueInfo, this sets groupId and queId, which
                        // refreshQueueGroups uses to assign items to pages.
                        ItemQueueInfo queueInfo = new ItemQueueInfo(queueDisplay, queue.vip, queue.quename, queue.getNickName(),String.valueOf(waitNum));
                        queueInfo.groupId = queue.groupId;
                        queueInfo.queId = queue.queid;
                        queueInfos.add(queueInfo);
                    }

                    // The message carries the queue items in obj, the caller's code in what, and
                    // both called-number lists in the Bundle under "calling" and "group_calling".
                    Message msg = Message.obtain();
                    msg.obj = queueInfos;
                    msg.what = what;
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("calling",callingItems);
                    bundle.putParcelableArrayList("group_calling",callingList);
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }

    private String getGroupName(int groupId) {
        // A linear search by group id. It returns "" when the list is null or no display matches.
        List<GroupDisplay> groupDisplays = QueueManager.getInstance().groupDisplays;
        if(groupDisplays != null){
            for(GroupDisplay groupDisplay : groupDisplays){
                if(groupDisplay.getGroupId() == groupId){
                    return groupDisplay.getGroupName();
                }
            }
        }
        return "";
    }

    private List<QueueGroup> getSuiteGroups(){
        List<GroupDisplay> groupDisplays = QueueManager.getInstance().groupDisplays;
        // Uses the same time-slot filter as buildQueuePager. It never returns null; the list may
        // be empty.
        List<QueueGroup> tempGroups = new ArrayList<>(2);
        if(groupDisplays != null){
            Date currentDate = new Date();
            for(GroupDisplay groupDisplay : groupDisplays){
                if(groupDisplay.snipet != null && groupDisplay.snipet.isSuiteByTime(currentDate)){
                    tempGroups.add(groupDisplay.group);
                }
            }
        }
        return tempGroups;
    }

    /**
     * @param what 自定义的message,控制
     */
    private void sendQueueInfo(final int what){
        // The flat-mode snapshot. It reads every queue from the shop-wide queue manager, applies
        // the same booking and VIP filters as sendQueueData, and sends only the "calling" key. In
        // the handler, group_calling is therefore null for these messages.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                Queue[] queues = QueueManager.getInstance().getQueues();
                ArrayList<ItemQueueInfo> queueInfos = new ArrayList<ItemQueueInfo>();
                ArrayList<String> callingItems = new ArrayList<String>();
                for (Queue queue : queues) {
                    if (queue.queid.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                        //预约暂时不显示
                        continue;
                    }
                    //如果是vip1或者vip2，并且被设置为隐藏vip排队信息<都不显示>
                    boolean hideQueueVip = queue.isHideVip() && queue.isVip1or2();

                    if(hideQueueVip){
                        continue;
                    }

                    int waitNum = unnamed.QueueManager.getInstance().getWaitingCount(queue.queid);
                    String queueDisplay = unnamed.QueueManager.getInstance().getQueueStore().getNextNumber(queue);//显示备注之类的
                    //添加叫号的数据
                    List<QNum> qNumList = unnamed.QueueManager.getInstance().getQueueStore().listCalled(queue.queid);
                    for (QNum qNum : qNumList) {
                        callingItems.add(qNum.value);//这里是原始号码
                    }

                    // groupId and queId are left unset here, because flat mode never splits the
                    // items by group.
                    ItemQueueInfo queueInfo = new ItemQueueInfo(queueDisplay, queue.vip, queue.quename, queue.getNickName(), String.valueOf(waitNum));
                    queueInfos.add(queueInfo);
                }
                Message msg = Message.obtain();
                msg.obj = queueInfos;
                msg.what = what;
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("calling",callingItems);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
        });
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Outside grouped mode this does nothing but reschedule.
            if(QueueGlobal.partEnabled){
                /**
                 * 更新数据
                 */
                GroupDisplay groupDisplay = QueueManager.getInstance().getGroupDisplayById(selectedGroupId);
                // The rebuild is skipped only when the selected group has a time slot whose
                // getSuiteTimeResult is 2. With no group selected (id -1) or an unknown id, the
                // list, pages and data are rebuilt every minute.
                if(groupDisplay != null && groupDisplay.snipet != null){
                    int timeStatus = groupDisplay.snipet.getSuiteTimeResult(new Date());
                    if(timeStatus != 2) {
                        setupGroupList();
                        buildQueuePager();
                        sendQueueData(3);
                    }
                }else{
                    setupGroupList();
                    buildQueuePager();
                    sendQueueData(3);
                }
            }
            // Reschedules itself every 60 s in both modes, until onDestroy clears uiHandler.
            uiHandler.postDelayed(refreshTask,60*1000);
        }
    };

    /**
     * A static class holding only a WeakReference, so queued messages do not keep a finished
     * activity alive. Messages that arrive after the activity has been collected are dropped.
     */
    public static class TakeNumHandler extends Handler {
        private final WeakReference<TakeNumActivity> activityRef;

        public TakeNumHandler(TakeNumActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final TakeNumActivity activity = activityRef.get();
            if(activity == null){
                return;
            }
            //不显示排队信息
            if(!PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO",false)){
                return;
            }
            ArrayList<ItemQueueInfo> queueInfos = (ArrayList<ItemQueueInfo>) msg.obj;
            // Rounds half the item count up: 5 items give 3, 4 give 2. The result is passed to the
            // flat QueueInfoAdapter.
            int half = queueInfos.size() % 2 == 0 ? queueInfos.size() / 2 : queueInfos.size() / 2 + 1;

            // group_calling is null for messages from sendQueueInfo; only the grouped codes 4 and
            // 7 read it.
            activity.callingNumbers = msg.getData().getStringArrayList("calling");
            ArrayList<CallingNum> group_calling = msg.getData().getParcelableArrayList("group_calling");

            // In flat mode the queue list adapter is rebuilt for every message, whatever the code.
            if (!QueueGlobal.partEnabled){
                activity.queueAdapter = new QueueInfoAdapter(activity, queueInfos, half);
                activity.queueRecycler.setAdapter(activity.queueAdapter);
            }

            // Codes 3 to 8 return directly. Codes 1 and 2, and any unknown code, fall through to
            // the shared reset below the switch.
            switch (msg.what) {
                case 1:
                    activity.callingTitleView.setVisibility(View.GONE);
                    activity.callingRecycler.setVisibility(View.GONE);
                    activity.queueRecycler.setVisibility(View.VISIBLE);
                    break;

                // Shows the called numbers only when there are some. With none, the title is
                // hidden but the list is left in its current state; the reset below then shows the
                // queue list again in flat mode.
                case 2:
                    if (activity.callingNumbers.size() > 0) {
                        activity.callingAdapter = new CallingInfoAdapter(activity, activity.callingNumbers);
                        activity.callingRecycler.setAdapter(activity.callingAdapter);
                        activity.callingRecycler.setVisibility(View.VISIBLE);
                        activity.callingTitleView.setVisibility(View.VISIBLE);
                    } else {
                        activity.callingTitleView.setVisibility(View.GONE);
                    }

                    activity.queueRecycler.setVisibility(View.GONE);
                    activity.viewPager.setVisibility(View.GONE);
                    break;
                // Advances the page cyclically: with 3 pages, pageIndex goes -1→0, 0→1, 1→2, 2→0.
                // While group calling is shown (visible and with children), the pager stays hidden
                // so the called numbers are not covered.
                case 3:
                    /** 分组处理*/
                    refreshQueueGroups(activity,queueInfos);
                    int adapterSize = activity.queuePagerAdapter.getPages().size();
                    if(adapterSize > 0){
                        if(activity.pageIndex >= adapterSize - 1){
                            activity.pageIndex = 0;
                        }else{
                            activity.pageIndex += 1;
                        }
                        int realIndex = activity.pageIndex % adapterSize;
                        int childCount = activity.callingGroupLayout.getChildCount();
                        if(activity.callingGroupLayout.getVisibility() == View.VISIBLE && childCount > 0){//有正在叫号
                            activity.viewPager.setVisibility(View.GONE);
                        }else{
                            activity.viewPager.setCurrentItem(realIndex);
                            activity.viewPager.setVisibility(View.VISIBLE);
                        }
                    }else{
                        activity.viewPager.setVisibility(View.GONE);
                    }
                    return;
                // Codes 4 and 7 rebuild the per-group called numbers. Code 4 also switches the
                // view to them; code 7 keeps the current visibility.
                case 4:
                    refreshCallingGroups(activity,group_calling,false);
                    return;
                // Code 5 refreshes page data without moving the page. Code 8 is ignored.
                case 5:
                    refreshQueueGroups(activity,queueInfos);
                    return;
                // Code 6 ends a calling display and returns to the pager on the current page
                // without advancing it, or hides the pager if there are no pages.
                case 6://叫号结束
                    activity.viewPager.setVisibility(View.VISIBLE);
                    activity.callingGroupLayout.setVisibility(View.GONE);
                    activity.callingTitleView.setVisibility(View.GONE);
                    refreshQueueGroups(activity,queueInfos);
                    int queuePagerSize = activity.queuePagerAdapter.getPages().size();
                    if(queuePagerSize > 0){
                        int realPage = activity.pageIndex % queuePagerSize;
                        activity.viewPager.setCurrentItem(realPage);
                    }else{
                        activity.viewPager.setVisibility(View.GONE);
                    }
                    return;
                case 7:
                    refreshCallingGroups(activity, group_calling, true);
                    return;
                case 8:
                    return;
            }

            //队列中仍有叫号数据时保持现状
            if (!QueueGlobal.partEnabled&&activity.callingNumbers.size() > 0) {
                return;
            }
            if (activity.countDownTimer != null) {
                if (activity.remainingMillis > 0) {
                    activity.countDownTimer.cancel();
                    activity.remainingMillis = 0;
                }
                activity.countDownTimer = null;
            }
            activity.callingRecycler.setVisibility(View.GONE);
            if (QueueGlobal.partEnabled) {
                activity.queueRecycler.setVisibility(View.GONE);
            } else {
                activity.queueRecycler.setVisibility(View.VISIBLE);
                activity.viewPager.setVisibility(View.GONE);
            }
        }

        /**
         * 刷新正在叫号信息
         * @param calling 正在叫号数据
         * @param hideQueue 为true时保持当前的显示状态不变
         */
        private void refreshCallingGroups(TakeNumActivity activity,ArrayList<CallingNum> calling,boolean hideQueue) {

            // Only grouped mode rebuilds per-group blocks. The visibility switch at the end runs
            // in both modes when hideQueue is false.
            if(QueueGlobal.partEnabled){
                // An empty list clears the blocks and returns the view to the pager immediately,
                // whatever hideQueue is.
                if(calling.size() == 0){
                    activity.callingGroupLayout.removeAllViews();
                    activity.callingTitleView.setVisibility(View.GONE);
                    activity.viewPager.setVisibility(View.VISIBLE);
                    return;
                }
                if(!hideQueue){
                    activity.viewPager.setVisibility(View.GONE);
                    activity.callingGroupLayout.setVisibility(View.VISIBLE);
                    activity.callingRecycler.setVisibility(View.GONE);
                }
                // All blocks are rebuilt from scratch each call, so numbers removed since the last
                // build disappear.
                activity.callingGroupLayout.removeAllViews();

                List<QueueGroup> groups = activity.getSuiteGroups();
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                int size = groups.size();
                // One block per currently active group is built, but only groups with at least one
                // called number are added. The indicator follows the position in the full list:
                // with groups A, B and C and calls only in A and B, neither added block shows the
                // indicator, because C is last.
                for(int i = 0;i<size;i++){
                    QueueGroup group = groups.get(i);
                    TitleRecyView titleRecyView = new TitleRecyView(activity);
                    titleRecyView.setGroupId(group.id);
                    titleRecyView.setTitle(group.name);
                    titleRecyView.setLayoutParams(lp);
                    if(i != size - 1){
                        titleRecyView.setIndicatorVisible(View.GONE);
                    }else{
                        titleRecyView.setIndicatorVisible(View.VISIBLE);
                    }
                    // Numbers are matched to a group by the groupId set in sendQueueData.
                    ArrayList<String> callingNums = new ArrayList<>();
                    if(calling != null){
                        for(CallingNum callingNum : calling){
                            if(callingNum.groupId == group.id){
                                callingNums.add(callingNum.number);
                            }
                        }
                    }
                    CallingInfoAdapter ad = new CallingInfoAdapter(activity,callingNums);
                    titleRecyView.setAdapter(ad);
                    if(callingNums.size() > 0) {
                        activity.callingGroupLayout.addView(titleRecyView);
                    }
                }
            }
            if(!hideQueue){
                activity.callingTitleView.setVisibility(View.VISIBLE);
                activity.queueRecycler.setVisibility(View.GONE);
                activity.viewPager.setVisibility(View.GONE);
            }
        }

        /**
         * 刷新pager中各分组的排队数据
         * @param queueInfos 从排队数据转换而来的。
         */
        private @NonNull void refreshQueueGroups(TakeNumActivity activity,ArrayList<ItemQueueInfo> queueInfos) {
            // Groups queue items by page group id into a SparseArray of pairs holding a name and a
            // list. For example, items with group ids [1,2,1] and pages [1,2] give {1: two items,
            // 2: one item}. Pages whose group id is -1 are skipped.
            List<TitleRecyView> pages = activity.queuePagerAdapter.getPages();

            /**
             * int -- 分组id
             * pair
                * String -- 分组名称
                * ArrayList<ItemQueueInfo> -- 排队来的数据
             */
            SparseArray<Pair<String,ArrayList<ItemQueueInfo>>> groupIdQueues = new SparseArray<>();
            for(int j = 0;j<queueInfos.size();j++){
                ItemQueueInfo queue = queueInfos.get(j);
                for(TitleRecyView titleRecyView : pages){
                    int groupId = queue.groupId;
                    if(titleRecyView.getGroupId() == -1){
                        continue;
                    }
                    if(titleRecyView.getGroupId() == groupId){
                        // The first item for a group creates the pair, using that item's groupName
                        // as the name. Later items are appended to the same list.
                        if(groupIdQueues.get(groupId) == null){
                            ArrayList<ItemQueueInfo> tempQueues = new ArrayList<>();
                            tempQueues.add(queue);
                            groupIdQueues.put(groupId,new Pair<>(queue.groupName,tempQueues));
                        }else{
                            ArrayList<ItemQueueInfo> tempQueues = groupIdQueues.get(groupId).second;
                            if(tempQueues != null){
                                tempQueues.add(queue);
                            }
                        }
                    }
                }
            }
            for(TitleRecyView titleRecyView : pages){
                if(titleRecyView.getGroupId() == -1){
                    continue;
                }
                int groupId = titleRecyView.getGroupId();
                // Only pages that received items get a new adapter, and their title comes from
                // getGroupName. Pages with no items keep their previous adapter and data.
                if(groupIdQueues.get(groupId) != null){
                    QueueInfoAdapter adapter = new QueueInfoAdapter(
                          activity,groupIdQueues.get(groupId), 3);
                    titleRecyView.setTitle(activity.getGroupName(groupId));
                    titleRecyView.setAdapter(adapter);
                }
            }


        }
    }

    /*-------------------------------------------------------------------------------
      触控事件
     -------------------------------------------------------------------------------*/

    View.OnTouchListener exitTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Counts ACTION_DOWN events only. The second press is checked against the first:
            // within 1000 ms it exits, either at once or through the password dialog. The counters
            // reset after every second press, so two taps 1500 ms apart do nothing, and the next
            // tap counts as a first tap.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tapCount++;
                if (tapCount == 1)
                    firstTapTime = System.currentTimeMillis();
                else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    if (secondTapTime - firstTapTime < 1000) {
                        // Exits without a password when the password switch preference is off or
                        // the queue manager's status is 1. The result action is 0.
                        if (!PrefUtils.getBoolean2("get_model_switch_pwd", false)
                                || QueueGlobal.getQueueManager().getStatus() == 1) {
                            finishWithResult(0);
                            return false;
                        }
                        showPasswordDialog(TakeNumActivity.this);
                    }
                    tapCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
            }
            // Returns false so the touch is not consumed.
            return false;
        }
    };

    /**
     * Each call builds a new, non-cancelable dialog containing a masked text field.
     */
    public void showPasswordDialog(final Context context) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.input_login_password);
        // Gaining focus forces the soft keyboard open; losing focus hides it.
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) input
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    v.clearFocus();
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        new AlertDialog.Builder(context).setTitle(R.string.check_psw).setView(input)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String password = input.getText().toString().trim();
                        // A matching trimmed input finishes with action 0, and a wrong one shows a
                        // toast. When no password is stored, a toast appears and a new dialog
                        // opens, so the user stays prompted until they cancel.
                        if (loginPassword != null && !TextUtils.isEmpty(loginPassword)) {
                            if (password.equals(loginPassword)) {
                                finishWithResult(0);
                            } else {
                                DialogHelper.getInstance(TakeNumActivity.this).showToast(0, R.string.wrong_pasword);
                            }
                        } else {
                            DialogHelper.getInstance(context).showToast(0, R.string.input_password_first);
                            showPasswordDialog(context);
                        }
                        // Hides the soft keyboard after either button, so it does not remain over
                        // the kiosk screen.
                        hideKeyboard(input);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard(input);
            }
        }).setCancelable(false).show();
    }

    protected void hideKeyboard(EditText input) {
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Returns result code modeThree with the action under LOGIN_TYPE_KEY: 0 from the exit gesture,
     * 1 from the PdEvent -9999. AppManager performs the finish, and it also holds the stack this
     * screen was pushed onto in onCreate.
     */
    public void finishWithResult(int action) {

        Intent data = new Intent();
        data.putExtra(ActivityRequestCodes.LOGIN_TYPE_KEY,action);
        setResult(ActivityRequestCodes.modeThree,data);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        /**正常finish将堆中的界面消除*/
        AppManager.getInstance().remove(this);
        uiHandler.removeMessages(0);
        // Passing null removes every pending message and Runnable, which stops the scroll loops,
        // the 10-second grouped refresh and refreshTask.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        LogHelper.debug("自助Activity onDestroy...");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Sets is_selftake to false, and unregisters from EventBus so no further PdEvents reach
        // this instance.
        PrefUtils.putPref("is_selftake", false);
        EventBus.getDefault().unregister(this);
    }

    public void updateShopAd() {
        ShopInfo shopInfo = QueueGlobal.getCurrentShop();
        // The ticker text always starts with the single-line ad plus the current ad. A QR hint is
        // appended only when the network is up, customQr is 0 and qrBase is non-empty; then
        // speciality, single-line speciality and TV remark are appended when non-empty.
        String tip = shopInfo.getSingleLineShopAD() + shopInfo.getNowAD();
        String qrBase = shopInfo.getQrBase();
        // For country HK or TW a traditional-Chinese hint is used. Otherwise one of two hints is
        // chosen, depending on whether qrBase contains a fixed host string.
        if (NetworkUtils.isNetworkConnected(TakeNumActivity.this) && shopInfo.customQr == 0&& qrBase!=null &&qrBase.length()>0) {
            /**
             * 香港
             */
            if ("HK".equals(QueueGlobal.country) || "TW".equals(QueueGlobal.country)) {//香港：WeChat
                tip += "顧客可使用微信（WeChat）掃一下排隊飛上面的QR Code，關注『快樂等位』就可以即時查詢排隊嘅進度同時間。";
            } else {
                //如果链接是微信的url，就强调微信扫一扫功能
                if(qrBase.contains("weixin.qq.com")){
                    tip += "使用微信扫一扫功能扫描排号单上二维码，关注”快乐排队”公众账号，随时了解您的最新排队进展。";
                }else{
                    tip += "使用微信、我查查等扫描排号单上二维码，可查看排队进展或下载”快乐排队”APP。";
                }
            }
        }
        if (shopInfo.specify != null && shopInfo.specify.length() > 0) {
            tip += shopInfo.specify;
        }
        if (shopInfo.specifySingleLine != null && shopInfo.specifySingleLine.length() > 0) {
            tip += shopInfo.specifySingleLine;
        }

        if (shopInfo.tvRemark != null && shopInfo.tvRemark.length() > 0) {
            tip += shopInfo.tvRemark;
        }

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        adScrollView.setText(tip);
        // The ticker is prepared with the default display's width in pixels, then started.
        adScrollView.prepare(display.getWidth(), 2, 0);
        adScrollView.start();
    }

    @Override
    public void onClick(View v) {
        // Taps on the exit button and the shop name are ignored here.
        if (v.getId() == R.id.btn_exit || v.getId() == R.id.tv_shopName) return;

        // Choosing a field moves keypad input to it and flips the selected state of both fields.
        if (v.getId() == R.id.edt_phone) {
            focusedInput = phoneView;
            phoneView.setSelected(true);
            countView.setSelected(false);
        } else if (v.getId() == R.id.edt_count) {
            focusedInput = countView;
            phoneView.setSelected(false);
            countView.setSelected(true);
        } else if (v.getId() == R.id.btn_get) {
            // An empty or non-numeric count is logged and leaves the party size at 0. The dialog
            // then opens with 0 people and the typed phone.
            int peopleNum = 0;
            String phone = phoneView.getText().toString();
            try {
                peopleNum = Integer.parseInt(countView.getText().toString());
            } catch (NumberFormatException e) {
                LogHelper.verbose(e.toString());
            }
            showTakeNumDialog(peopleNum, phone);
        }else if(v.getId() == R.id.self_group_back){
            hideGroupDetail();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press so the back key cannot leave the kiosk; repeated key
        // events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
            return true;
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 取号流程主控制方法
     *
     * @param peopleNum 人数
     * @param phone 电话
     */
    private void showTakeNumDialog(int peopleNum, String phone) {
        // Takes a number through a new DiningQueueHelper. A taken number disables the take button
        // until a picker cancel or showTakeError enables it again; cancel clears both inputs.
        DiningQueueHelper.QueueActionListener listener = new DiningQueueHelper.QueueActionListener() {
            @Override
            public void onNumberTaken(int errorCode) {
                takeButton.setEnabled(false);
            }

            @Override
            public void onSubmitted() {
            }

            @Override
            public void onPickerCancelled() {
                takeButton.setText(R.string.take_number);
                takeButton.setEnabled(true);
            }

            @Override
            public void onCancel() {
                countView.setText("");
                phoneView.setText("");
            }
        };

        DiningQueueHelper queueHelper = new DiningQueueHelper(
                TakeNumActivity.this, getSupportFragmentManager(),
                getWindow().getDecorView());
        queueHelper.setCallback(listener);
        // Passes the group display looked up by selectedGroupId, which stays -1 until a group has
        // been clicked.
        queueHelper.takeNumber(peopleNum, phone, false,QueueManager.getInstance().getGroupDisplayById(selectedGroupId));
    }

    /**
     * @param msgEvent 排队事件
     */
    public void onEventMainThread(final PdEvent msgEvent) {
        // Uses greenrobot EventBus's onEventMainThread convention, so this runs on the main
        // thread. The switch decides what happens by PdEvent.op.
        switch (msgEvent.op) {
            // An op of -9999 closes the screen with action 1.
            case -9999:
                finishWithResult(1);
                break;
            // Ops 2 and 53 act only when queue info is shown. They request a calling snapshot
            // (code 4 grouped, code 2 flat) and restart a 15-second countdown, so the calling view
            // stays up for 15 s after the latest event. When the countdown finishes it sends code
            // 6 (grouped) or code 1 (flat).
            case 2:
            case 53:
                if(PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO",false)){
                    if(QueueGlobal.partEnabled){
                        sendQueueData(4);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            // Setting 15000 before creating the timer means the handler sees a
                            // positive remainingMillis and can cancel this timer.
                            remainingMillis = 15 * 1000;
                            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    remainingMillis = millisUntilFinished;
                                }

                                @Override
                                public void onFinish() {
                                    sendQueueData(6);
                                }
                            };
                            countDownTimer.start();
                        } else {
                            countDownTimer = new CountDownTimer(15 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    remainingMillis = millisUntilFinished;
                                }

                                @Override
                                public void onFinish() {
                                    sendQueueData(6);
                                }
                            };
                            countDownTimer.start();

                        }
                    }else{
                        sendQueueInfo(2);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            remainingMillis = 15 * 1000;
                            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    remainingMillis = millisUntilFinished;
                                }

                                @Override
                                public void onFinish() {
                                    sendQueueInfo(1);
                                }
                            };
                            countDownTimer.start();
                        } else {
                            countDownTimer = new CountDownTimer(15 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    remainingMillis = millisUntilFinished;
                                }

                                @Override
                                public void onFinish() {
                                    // This branch empties and nulls the local called-number list
                                    // before requesting code 1. The next handler message replaces
                                    // it again.
                                    callingNumbers.clear();
                                    callingNumbers = null;
                                    sendQueueInfo(1);
                                }
                            };
                            countDownTimer.start();

                        }
                    }
                }
                break;
            // Op 1 shows the take error when obj is a QNum. No refresh follows when the take
            // button is shown without queue info.
            case 1:
                if (msgEvent.obj != null && msgEvent.obj instanceof QNum) {
                    QNum qNum = (QNum) msgEvent.obj;
                    showTakeError(qNum);
                }
                boolean needShowQueue = PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO",false);
                boolean canTakeNum = PrefUtils.getBoolean2("SELF_IS_SHOW_TAKE_BTN",false);
                //如果仅仅显示取号按钮而没有显示取号信息，则不需要进行排队数据更新
                if(!needShowQueue && canTakeNum){
                    return;
                }

                // Grouped mode refreshes page data with code 5 and returns to the group list. Flat
                // mode refreshes only while the calling list is hidden, so a calling display is
                // not replaced early.
                if(QueueGlobal.partEnabled){
                    sendQueueData(5);
                    hideGroupDetail();
                }else{
                    if(callingRecycler.getVisibility() == View.GONE) {
                        sendQueueInfo(1);
                    }
                }
                break;
            // Ops 3, 4 and 5 remove a called number. They are skipped under the same
            // take-button-only rule as op 1.
            case 3:
            case 4:
            case 5:
                boolean needQueue = PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO",false);
                boolean canTake = PrefUtils.getBoolean2("SELF_IS_SHOW_TAKE_BTN",false);
                if(!needQueue && canTake){
                    return;
                }
                if(!QueueGlobal.partEnabled) {
                    // In flat mode, if the calling list is showing and obj is a QueMsg whose
                    // number is listed, a code-2 snapshot is requested and the number is removed
                    // locally at once. The asynchronous snapshot replaces the list again when it
                    // arrives.
                    if (callingRecycler.getVisibility() == View.VISIBLE && callingNumbers != null && callingNumbers.size() > 0) {
                        if (msgEvent.obj instanceof QueMsg) {
                            QueMsg tempQueue = (QueMsg) msgEvent.obj;
                            if (callingNumbers.contains(tempQueue.number)) {
                                sendQueueInfo(2);
                                callingNumbers.remove(tempQueue.number);
                                callingAdapter = new CallingInfoAdapter(TakeNumActivity.this, callingNumbers);
                                callingRecycler.setAdapter(callingAdapter);
                                // When the last called number is removed, the view switches
                                // straight back to the queue list without waiting for the
                                // countdown.
                                if (callingNumbers.size() == 0) {
                                    callingTitleView.setVisibility(View.GONE);
                                    callingRecycler.setVisibility(View.GONE);
                                    queueRecycler.setVisibility(View.VISIBLE);
                                }
                            } else {
                                sendQueueInfo(1);
                            }
                        }

                    } else {
                        sendQueueInfo(1);
                    }
                }else{//分组处理逻辑
                    // Grouped mode needs a QueMsg and a visible calling layout with at least one
                    // child; otherwise nothing changes.
                    if(!(msgEvent.obj instanceof QueMsg)){
                        return;
                    }
                    QueMsg queMsg = (QueMsg) msgEvent.obj;
                    int childCount = callingGroupLayout.getChildCount();
                    if(callingGroupLayout.getVisibility() != View.VISIBLE || childCount <= 0){
                        return;
                    }
                    boolean hasCalling = false;
                    // Removes the number from every group block's CallingInfoAdapter. hasCalling
                    // records whether any block still has numbers.
                    for(int j = 0;j<childCount;j++){
                        if(!(callingGroupLayout.getChildAt(j) instanceof TitleRecyView)){
                            continue;
                        }
                        TitleRecyView titleRecyView = (TitleRecyView) callingGroupLayout.getChildAt(j);
                        if(titleRecyView.recyclerView == null || titleRecyView.recyclerView.getAdapter() == null){
                            continue;
                        }
                        if(titleRecyView.recyclerView.getAdapter() instanceof CallingInfoAdapter){
                            CallingInfoAdapter callingInfoAdapter = (CallingInfoAdapter) titleRecyView.recyclerView.getAdapter();
                            if(callingInfoAdapter.items == null){
                                continue;
                            }
                            callingInfoAdapter.items.remove(queMsg.number);
                            callingInfoAdapter.notifyDataSetChanged();
                            if(callingInfoAdapter.items.size()>0){
                                hasCalling = true;
                            }
                        }
                    }
                    // When no group has called numbers left, the pager returns immediately.
                    if(!hasCalling){
                        viewPager.setVisibility(View.VISIBLE);
                        callingGroupLayout.setVisibility(View.GONE);
                        callingTitleView.setVisibility(View.GONE);
                    }
                }
                break;
            // Op 33 refreshes the called numbers without changing the view in grouped mode (code
            // 7). In flat mode it requests code 2 only while the calling list shows numbers.
            case 33:
                boolean canTake1 = PrefUtils.getBoolean2("SELF_IS_SHOW_TAKE_BTN",false);
                boolean needQueue1 = PrefUtils.getBoolean2("SELF_IS_SHOW_QUEUE_INFO",false);
                if(!needQueue1 && canTake1){
                    return;
                }
                if(QueueGlobal.partEnabled){
                    sendQueueData(7);
                }else{

                    if(callingRecycler.getVisibility() == View.VISIBLE && callingNumbers != null && callingNumbers.size() > 0){
                        sendQueueInfo(2);
                    }

                }
                break;
        }
    }

    /**
     * 显示取号异常-提示信息
     *
     * @param qNum 包含了提示的消息
     */
    private void showTakeError(QNum qNum) {
        // Enables the take button again and clears both inputs so a new attempt can start, then
        // shows the error message carried by the QNum.
        takeButton.setTextColor(getResources().getColor(R.color.white));
        takeButton.setEnabled(true);
        phoneView.setText("");
        countView.setText("");
        ToastUtil.show(qNum.getErrorMsg());
    }
}
