/*
 * Runs the main queue screen. It picks a layout for the device, embeds the operation tabs, builds
 * the queue tabs (per city group when enabled) and shows the selected queue's numbers in a paged
 * RecyclerView. Page loads run on TaskExecutor and hand their rows to a main-thread handler, which
 * drops any result whose queue id no longer equals the queueId field. That makes queueId,
 * pageIndex and queueNums the state shared by loads, scrolling and event handlers. EventBus events
 * trigger reloads, wait-count updates, called-count patches and NFC desk notifications. The
 * handler must exist before any load, and the tabs must exist before any count update;
 * onActivityCreated and then onLoggedIn set these up.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.R;
import com.mw.queue.customview.QueueTabView;
import com.mw.queue.customview.TableNameView;
import com.mw.queue.entity.BizPrintDiscount;
import com.mw.queue.entity.DeskInfo;
import com.mw.queue.entity.MemberInfo;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.SeatInfo;
import com.mw.queue.entity.WaitCountSearch;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.event.FeedbackMessageEvent;
import com.mw.queue.event.PdEvent;
import com.mw.queue.event.UpdateDeskEvent;
import com.mw.queue.event.UpdateQueueEvent;
import com.mw.queue.event.UpdateYdCountEvent;
import com.mw.queue.table.ui.DeskFragment;
import com.mw.queue.table.ui.GetNumberFragment;
import com.mw.queue.table.ui.MoreFuncFragment;
import com.mw.queue.table.ui.OperationFragment;
import com.mw.queue.ui.views.GroupView;
import com.mw.queue.ui.views.NetworkTipView;
import com.mw.queue.ui.views.NewMessageTipView;
import com.mw.queue.ui.views.popupWindows.MemberEditPopup;
import com.mw.queue.util.NetworkTimeTracker;
import com.mw.queue.util.QueueResetHelper;
import com.mw.queue.util.QueueSearchDialog;
import com.mw.queue.util.viceview.PresentationManager;
import com.mw.queue.vellerel.VellerelDualScreenManager;
import com.mw.queue.vellerel.VellerelQueueInfoActivity;
import com.mw.router.QueueAppRouter;
import com.mw.tools.DeviceUtil;
import com.mw.tools.GlobalStore;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.mw.tools.ToastUtil;
import com.veldatra.activitys.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is retained across configuration changes (see onCreate). Its fields, including
 * pending NFC desks and the loaded rows, outlive a view recreation, while the views and the
 * handler are rebuilt.
 */
@SuppressLint("NewApi")
public class QueueFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult; a result for it refreshes wait counts and reloads
     * the selected tab.
     */
    public static final int PRINT_MSG_ORDER = 3;
    public static final int READY_MAX = 10;
    public static final int TOTAL_TIMES = 3;
    /**
     * Message what-codes posted by the page loaders and dispatched in the handler. A first-page
     * result replaces queueNums, while a load-more result appends to it.
     */
    private static final int TYPE_LOAD_FIRST_PAGE = 1;

    private static final int TYPE_LOAD_MORE = 0;
    /**
     * Created in onActivityCreated and cleared of callbacks in onDestroyView. Every loader posts
     * its result through it, so no load may start before it exists.
     */
    private Handler handler;
    private OperationFragment operationTabs;
    /**
     * Desks waiting for an NFC acknowledgement. The field is null until addDeskForNfc adds the
     * first one, and it is set back to null when op 7007 empties it. Because the instance is
     * retained, it survives view recreation.
     */
    private ArrayList<DeskInfo> pendingNfcDesks;
    /**
     * This layout and yidingLayout are swapped by onQueueTabSelected. The reservation layout is
     * visible only for the yd tab when reservations are enabled; otherwise the queue list layout
     * is.
     */
    public FrameLayout paiduiLayout;
    public FrameLayout yidingLayout;
    /**
     * Cached order list shown in the yd layout; reused on later selections instead of creating a
     * new one each time.
     */
    OrderListFragment yidingFragment;
    private View rootView;
    private FrameLayout dialLayout;
    private ImageView keyboardExpandIcon;
    private RecyclerView recyclerView;
    private NetworkTipView networkTipView;
    private TextView emptyView;
    private NewMessageTipView newMessageTipView;
    /**
     * Footer inflated in initViews without a parent; only its visibility is toggled while a next
     * page loads.
     */
    private View loadMoreView;
    private QueueTabView queueTabView;
    private GroupView groupView;
    private LinearLayout operationContainer;

    private Context context;

    /**
     * City group passed to every getCallNums call and wait-count search. It is set when a group
     * tab is chosen and otherwise stays at its default of 0.
     */
    private int cityId;

    /**
     * Both adapters are built over the same queueNums list, so whichever is attached shows the
     * rows the handler writes into it.
     */
    private QueueNumberAdapter queueAdapter;
    private BookingListAdapter bookingAdapter;

    /**
     * Number of 8-row pages currently in queueNums. loadNextPage increments it on the executor
     * thread, the handler decrements it when that page comes back empty, and updatePageCount
     * recomputes it after a first-page load.
     */
    private int pageIndex = 1;

    /**
     * True from loadNextPage until its result is handled, so the scroll listener does not start a
     * second load meanwhile.
     */
    private boolean loadingMore = false;

    /**
     * Backing rows of the visible queue. This class changes the list only on the main thread, in
     * the handler and the onEventMainThread methods.
     */
    private ArrayList<QNum> queueNums = new ArrayList();

    /**
     * Id of the queue whose rows are shown; the handler discards results for any other id. It
     * stays empty until a tab is loaded, and while empty loadQueueNums returns without loading.
     */
    private String queueId = "";
    /**
     * Tracks whether the operation container is shown; the dial button toggles it.
     */
    boolean dialExpanded = true;
    /**
     * One search per queue tab, rebuilt by initQueueTabs and passed to countWaitByQueue by
     * updateWaitCounts.
     */
    ArrayList<WaitCountSearch> waitCountSearches = new ArrayList();
    /**
     * Loads the next page when scrolling stops with the last row visible. With 8 rows,
     * totalItemCount is pre-decremented to 7, so lastVisibleItem must be 7. A list under 8 rows is
     * a single partial page and never pages further.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == --totalItemCount) {
                if (QueueFragment.this.queueAdapter.getItemCount() < 8) {
                    return;
                }
                if (!QueueFragment.this.loadingMore) {
                    QueueFragment.this.loadNextPage(QueueFragment.this.queueId);
                }
            }
        }
    };
    /**
     * Resends seat messages to desks whose NFC acknowledgement has not arrived, and only while
     * show_empty_box is on. A desk is resent when more than 5 whole seconds have passed since its
     * last send and it has fewer than 3 tries. It is dropped once it reaches 3 tries. The runnable
     * reposts itself every 5 s while any desk is pending.
     */
    public Runnable nfcRetryRunnable = new Runnable() {
        public void run() {
            if (PrefUtils.getBoolean2("show_empty_box", false)) {
                if (QueueFragment.this.pendingNfcDesks != null && QueueFragment.this.pendingNfcDesks.size() > 0) {
                    Iterator iterator = pendingNfcDesks.iterator();
                    while (iterator.hasNext()) {
                        DeskInfo deskInfo = (DeskInfo) iterator.next();
                        // Elapsed time is truncated to whole seconds, so 5.9 s counts as 5 and
                        // waits for a later pass. With the 5 s repost, a desk is usually resent
                        // only every other pass.
                        if (!deskInfo.isNotifyNFCOk && (System.currentTimeMillis() - deskInfo.lastSendTime) / 1000 > 5
                                && deskInfo.tryTimes < 3) {
                            deskInfo.lastSendTime = System.currentTimeMillis();
                            // A desk without an operator IP gets a UDP broadcast on port 9906;
                            // otherwise the message goes straight to that IP.
                            if (TextUtils.isEmpty(deskInfo.opIp)) {
                                UdpManager.broadcastUdp(9906, deskInfo.reqmsg);
                            } else {
                                UdpManager.sendUdp(deskInfo.opIp, 9906, deskInfo.reqmsg);
                            }

                            deskInfo.tryTimes++;

                        } else if (deskInfo.tryTimes >= 3) {
                            // A desk at 3 tries is dropped on the next pass whether or not an
                            // acknowledgement came.
                            iterator.remove();
                        }
                    }

                    // The retry chain stops once nothing is pending. addDeskForNfc restarts it
                    // when the list goes from empty to one desk.
                    if (pendingNfcDesks.size() > 0) {
                        handler.postDelayed(nfcRetryRunnable, 1000 * 5);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreateView and onActivityCreated
        // run again on the same fields.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = createContentView(inflater, container);
        // Unregistering first keeps exactly one EventBus registration when the retained instance
        // rebuilds its view. greenrobot EventBus throws if the same subscriber is registered
        // twice.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        de.greenrobot.event.EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is created first because the NFC retry post below and all later loads post
        // through it.
        initHandler();
        // Resumes NFC retries for desks still pending from before the view was recreated.
        if (pendingNfcDesks != null && pendingNfcDesks.size() > 0) {
            handler.post(nfcRetryRunnable);
        }
        initOperationViews();
        // Starts the secondary-display presentation. When a dual screen is detected, it also opens
        // the queue info activity on the sub screen.
        PresentationManager.getInstance().start(getActivity().getApplicationContext());
        VellerelDualScreenManager dualScreen = VellerelDualScreenManager.getInstance(getActivity().getApplicationContext());
        dualScreen.init();
        if (VellerelDualScreenManager.dualScreenPresent) {
            dualScreen.getDualScreen().startSubScreenActivity(new Intent(getActivity(), VellerelQueueInfoActivity.class));
        }
        initViews();
        // Queue tabs are built only when already logged in; otherwise the tabs stay unbuilt until
        // onLoggedIn is called.
        if (GlobalStore.getBoolean("isLogin", false)) {
            onLoggedIn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNetworkTip();
        showStoreUpdateTip();
        // Restores the unread feedback tip from preferences with isGotoHtml false, so no web page
        // is opened on resume.
        updateNewMessageTip(new FeedbackMessageEvent(PrefUtils.getInt2("unread_message_count", 0),
                PrefUtils.getString3("message_url", ""), "", false));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters together with the view so events do not reach handlers that touch released
        // views; onCreateView registers again.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops pending page results, delayed reselects and NFC retries. onActivityCreated
            // reposts the NFC retry if desks are still pending.
            handler.removeCallbacksAndMessages(null);
        }
        rootView = null;
        operationContainer = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppInfoHolder.get().watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public static QueueFragment newInstance() {
        return new QueueFragment();
    }

    public void refreshQueue() {
        // Redraws only when the list has rows; an empty list is left as it is.
        if (queueAdapter != null && queueAdapter.getItemCount() > 0) {
            queueAdapter.notifyDataSetChanged();
        }
    }

    public void refreshYiDing() {
        // Refreshes the reservation list only while its layout is on screen.
        if (yidingFragment != null && yidingLayout.getVisibility() == View.VISIBLE) {
            yidingFragment.refresh();
        }
    }

    private void initHandler() {
        // Main-thread receiver for page loads. Each message carries, under queId, the queue id it
        // was loaded for. A mismatch with the current queueId means the user switched tabs
        // meanwhile, so the result is dropped.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final String queid = msg.getData().getString("queId");
                switch (msg.what) {
                    case TYPE_LOAD_MORE:
                        // Stale page: the footer is hidden and loadingMore cleared so scrolling
                        // can load again, and the list is left unchanged.
                        if (!QueueFragment.this.queueId.equals(queid)) {
                            loadMoreView.setVisibility(View.GONE);
                            loadingMore = false;
                            return;
                        }
                        ArrayList<QNum> serverQueue;
                        serverQueue = (ArrayList) msg.obj;
                        if (serverQueue.size() > 0) {
                            int oldSize = queueNums.size();
                            queueNums.addAll(serverQueue);
                            // This applies to an allWait tab of the current city with
                            // first-in-queue enabled; getStatus gives how many leading rows to
                            // flag. Example: with firstNum 12, oldSize 8 and a new page making 16
                            // rows, rows 0 to 11 are flagged. If oldSize were already 12 or more,
                            // nothing changes.
                            if (QueueGlobal.isAllWaitQueueFirst()
                                    && QueueFragment.this.queueId.contains("allWait")
                                    && QueueFragment.this.queueId.contains(String.valueOf(cityId))) {
                                int firstNum = QueueManager.getInstance().getQueueStore().getStatus(cityId);
                                int queSize = queueNums.size();
                                if (oldSize < firstNum) {
                                    for (int index = 0, size = Math.min(queSize, firstNum); index < size; index++) {
                                        queueNums.get(index).isFirstInQue = true;
                                    }
                                }
                            }
                        } else {
                            // An empty page undoes the increment made in loadNextPage, so the next
                            // scroll asks for the same page again.
                            pageIndex--;
                            ToastUtil.show(R.string.no_more_data);
                        }
                        queueAdapter.notifyDataSetChanged();
                        loadMoreView.setVisibility(View.GONE);
                        loadingMore = false;
                        break;
                    case TYPE_LOAD_FIRST_PAGE:
                        if (!QueueFragment.this.queueId.equals(queid)) {
                            // Stale first page: the list is not replaced, but tab counts are still
                            // refreshed.
                            updateWaitCounts();
                            return;
                        }
                        ArrayList<QNum> pageList = (ArrayList) msg.obj;
                        // In booking mode the booking queue gets a fresh BookingListAdapter over
                        // queueNums. The list is then filled, and the method returns before the
                        // allWait marking below.
                        if (QueueGlobal.isBooking()) {
                            if (QueueFragment.this.queueId.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                                bookingAdapter = new BookingListAdapter(
                                        getContext(),
                                        QueueFragment.this.queueNums,
                                        QueueFragment.this
                                );
                                QueueFragment.this.recyclerView.setAdapter(bookingAdapter);
                                QueueFragment.this.queueNums.clear();
                                QueueFragment.this.queueNums.addAll(pageList);
                                QueueFragment.this.updatePageCount(pageList);
                                QueueFragment.this.updateWaitCounts();
                                return;
                            }
                        } else {
                            // Outside booking mode, the queue adapter is put back if a booking
                            // adapter was attached earlier.
                            if (!(QueueFragment.this.recyclerView.getAdapter() instanceof QueueNumberAdapter)) {
                                QueueFragment.this.recyclerView.setAdapter(QueueFragment.this.queueAdapter);
                            }
                        }
                        // Flags at most the first min(firstNum, 8, page size) rows. Example:
                        // firstNum 3 with 8 rows flags rows 0 to 2; firstNum 20 flags all 8, and
                        // load more flags the rows after them.
                        if (QueueGlobal.isAllWaitQueueFirst()
                                && QueueFragment.this.queueId.contains("allWait")
                                && QueueFragment.this.queueId.contains(String.valueOf(QueueFragment.this.cityId))
                                && pageList.size() != 0) {
                            int firstNum = QueueManager.getInstance().getQueueStore()
                                    .getStatus(QueueFragment.this.cityId);
                            for (int index = 0,
                                 length = Math.min(Math.min(firstNum, 8), pageList.size());
                                 index < length; index++) {
                                pageList.get(index).isFirstInQue = true;
                            }
                        }
                        // Replaces rather than appends, since this result is page one of the
                        // selected queue.
                        QueueFragment.this.queueNums.clear();
                        QueueFragment.this.queueNums.addAll(pageList);
                        QueueFragment.this.queueAdapter.notifyDataSetChanged();
                        QueueFragment.this.updatePageCount(pageList);
                        QueueFragment.this.updateWaitCounts();
                        break;
                }
            }
        };
    }

    /**
     * Derives pageIndex from the row count at 8 rows per page, rounding up: 8 rows give 1, 9 give
     * 2 and 16 give 2. Zero rows reset it to page 1 and show the empty view.
     */
    private void updatePageCount(ArrayList<QNum> list) {
        int queSize = list.size();
        if (queSize == 0) {
            pageIndex = 1;
            showEmptyView();
        } else {
            pageIndex = queSize % 8 == 0
                    ? queSize / 8
                    : queSize / 8 + 1;
            showListView();
        }
    }

    /**
     * Phones and Weipos devices use the POS layout; tablets use the portrait or landscape layout
     * by current orientation. The window is also flagged to keep the screen on.
     */
    private View createContentView(LayoutInflater inflater, ViewGroup parent) {
        int layout;
        if (!DeviceUtil.isTablet(getActivity()) || WeiposImpl.IsWeiposDevice()) {
            layout = R.layout.fragment_queue_pos;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layout = R.layout.fragment_queue_port_new;
        } else {
            layout = R.layout.fragment_queue_land;
        }

        View view = inflater.inflate(layout, parent, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return view;
    }

    /**
     * 加载更多
     *
     * @param queid
     */
    private void loadNextPage(String queid) {
        // Set before the background work so a second idle-at-bottom scroll does not start another
        // load.
        loadingMore = true;
        loadMoreView.setVisibility(View.VISIBLE);

        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // pageIndex is bumped on the executor thread; the handler reverts it if the page
                // comes back empty.
                pageIndex++;
                // Asks for 8 rows of page pageIndex for the captured queue id, which may no longer
                // equal queueId when the result arrives.
                ArrayList<QNum> result = QueueManager.getInstance().getQueueStore().getCallNums(
                        cityId,
                        queid,
                        pageIndex,
                        8
                );
                Message msg = handler.obtainMessage(TYPE_LOAD_MORE);
                msg.obj = result;
                msg.getData().putString("queId", queid);
                msg.sendToTarget();
            }
        });
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showListView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Finds the list, empty view and tip views in the inflated layout and attaches queueAdapter
     * with a LinearLayoutManager. It reads getView(), so it must run after onCreateView.
     */
    private void initViews() {
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.loadmore, null);
        networkTipView = (NetworkTipView) getView().findViewById(R.id.network_notice_layout);
        emptyView = ViewFindUtils.find(getView(), R.id.empty_view);
        newMessageTipView = (NewMessageTipView) getView().findViewById(R.id.new_message_layout);
        refreshNetworkTip();
        recyclerView = ViewFindUtils.find(getView(), R.id.rcyV);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.ut_4);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 0, spacing, 0));
        recyclerView.addOnScrollListener(scrollListener);
        queueAdapter = new QueueNumberAdapter(context, queueNums, this);
        // After a member edit is saved, the last QNum is updated with the member's mobile, surname
        // and seat count, and the selected tab is reloaded.
        queueAdapter.setMemberListener(new MemberEditPopup.OnMemberEditListener() {
            public void onMemberSavedWithFlag(MemberInfo.Member member, boolean isNew) {
            }

            public void onMemberSaved(MemberInfo.Member member) {
                QueueManager queueManager = QueueManager.getInstance();
                QueueGlobal.getQueueManager();
                queueManager.updateUsername(BaseQueueManager.lastQNum, member.getMobile(),
                        member.getSurname(), member.getSeatCounts());
                onQueueTabSelected(queueTabView.getSelectedQueueId());
            }
        });
        // Orientation 1 is LinearLayoutManager.VERTICAL; the list is not reversed.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), 1, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(queueAdapter);
        loadMoreView.setVisibility(View.GONE);
    }

    private void initOperationViews() {
        // The dial toggle views exist only in the POS and portrait layouts, so they are looked up
        // under the same conditions createContentView used. In tablet landscape they stay null and
        // no click listener is set.
        if (!DeviceUtil.isTablet(getActivity()) || WeiposImpl.IsWeiposDevice()
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            operationContainer = (LinearLayout) getView().findViewById(R.id.operationContainer);
            dialLayout = (FrameLayout) getView().findViewById(R.id.btn_dial_show);
            keyboardExpandIcon = ViewFindUtils.find(getView(), R.id.iv_keyboard_expand);
            dialLayout.setOnClickListener(this);
        }

        // The operation tabs always include GetNumberFragment and MoreFuncFragment, with
        // DeskFragment between them only when queueing is supported.
        operationTabs = new OperationFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new GetNumberFragment());
        if (QueueGlobal.isQueueSupported()) {
            DeskFragment deskFragment = new DeskFragment();
            fragments.add(deskFragment);
        }
        MoreFuncFragment moreFuncFragment = new MoreFuncFragment();
        fragments.add(moreFuncFragment);
        operationTabs.setFragments(fragments);
        // Uses the activity's fragment manager with commitAllowingStateLoss, so the commit does
        // not throw if state was already saved.
        getFragmentManager().beginTransaction()
                .replace(R.id.operationContainer, operationTabs, "tag")
                .commitAllowingStateLoss();
    }

    /**
     * 初始化队列Tab
     *
     * @param queueList
     */
    private void initQueueTabs(ArrayList<Queue> queueList) {
        // Lookups go through rootView, so this must run while the view exists.
        queueTabView = (QueueTabView) rootView.findViewById(R.id.queTabView);
        paiduiLayout = (FrameLayout) rootView.findViewById(R.id.layout_paidui);
        yidingLayout = (FrameLayout) rootView.findViewById(R.id.layout_yiding);

        // With reservations disabled, the queue list layout is forced visible.
        if (!QueueGlobal.getCurrentShop().bYiDingEn) {
            paiduiLayout.setVisibility(View.VISIBLE);
            yidingLayout.setVisibility(View.GONE);
        }
        // No queues hides the tab bar and returns before waitCountSearches is rebuilt, so the old
        // searches remain.
        if (null == queueList || queueList.size() == 0) {
            queueTabView.setVisibility(View.GONE);
            return;
        }
        queueTabView.setOnTabEventListener((tabView, queueId) -> onQueueTabSelected(queueId));
        queueTabView.refreshTabs(cityId, queueList);
        waitCountSearches.clear();
        WaitCountSearch info;
        int tabCount = queueTabView.getChildCount();
        // The last child of the tab view is skipped here, as it is in updateWaitCounts and the yd
        // count handler.
        for (int i = 0; i < tabCount - 1; i++) {
            TableNameView queueTemp = (TableNameView) queueTabView.getChildAt(i);
            String queId = queueTemp.getQueId();
            if (TextUtils.isEmpty(queId)) {
                LogHelper.verbose("nameView's queid is empty");
                continue;
            }
            // allWait tabs and ordinary queues search with 0, while the booking queue and the yd
            // tab search with -1.
            if (queId.contains("allWait")) {
                info = new WaitCountSearch(cityId, queId, 0);
            } else {
                if (queId.equals(QueueGlobal.getCurrentShop().getBookingQueid())) {
                    info = new WaitCountSearch(cityId, QueueGlobal.getCurrentShop().getBookingQueid(), -1);
                } else if ("yd".equals(queId)) {
                    info = new WaitCountSearch(cityId, queId, -1);
                } else {
                    info = new WaitCountSearch(cityId, queId, 0);
                }
            }

            if (info != null) {
                waitCountSearches.add(info);
            }
        }
    }

    /**
     * With partEnabled, tabs come from the selected city group; otherwise all queues are used and
     * the group bar is hidden. A false result from loadCityGroups hides both bars and explains the
     * empty state in the empty view.
     */
    private void initGroupOrQueues() {
        if (QueueGlobal.partEnabled) {
            groupView = (GroupView) rootView.findViewById(R.id.groupView);
            groupView.setOnGroupTabListener(new GroupView.OnGroupTabListener() {
                @Override
                public void onGroupTabSelected(View tabView, int cityId) {
                    // The chosen group's id becomes cityId for all later loads and counts.
                    QueueFragment.this.cityId = cityId;
                    com.mw.queue.util.QueueManager queueManager = QueueManager.getInstance().queueUtil;
                    ArrayList<Queue> queues = queueManager.getQueuesOfGroup(cityId);
                    // A group without queues hides the queue tab bar without rebuilding tabs or
                    // searches.
                    if (queues.isEmpty()) {
                        LogHelper.verbose("多市别分组队列为空");
                        rootView.findViewById(R.id.quetab).setVisibility(View.GONE);
                        showEmptyView();
                        emptyView.setText("该市别下没有配置队列，请联系客服！");
                    } else {
                        rootView.findViewById(R.id.grouptab).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.quetab).setVisibility(View.VISIBLE);
                        emptyView.setText("暂无数据");
                        initQueueTabs(queues);
                    }
                }
            });
            boolean loaded = groupView.loadCityGroups();
            if (!loaded) {
                rootView.findViewById(R.id.grouptab).setVisibility(View.GONE);
                rootView.findViewById(R.id.quetab).setVisibility(View.GONE);
                showEmptyView();
                emptyView.setText("今日没有已配置的市别，请联系客服");
            } else {
                rootView.findViewById(R.id.grouptab).setVisibility(View.VISIBLE);
            }
        } else {
            rootView.findViewById(R.id.grouptab).setVisibility(View.GONE);
            initQueueTabs(new ArrayList<Queue>(Arrays.asList(QueueManager.getInstance().queueUtil.getQueues())));
        }
    }

    /**
     * Called after login and again when UpdateQueueEvent reports that the queue set changed.
     */
    public void onLoggedIn() {
        initGroupOrQueues();
    }

    private void onQueueTabSelected(String queueId) {
        // The yd tab shows the order list in a child fragment. It reuses one already tagged
        // ydFragment, or else the cached yidingFragment, before creating a new one.
        if (QueueGlobal.getCurrentShop().bYiDingEn && "yd".equals(queueId)) {
            yidingLayout.setVisibility(View.VISIBLE);
            paiduiLayout.setVisibility(View.GONE);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment fragment = getChildFragmentManager().findFragmentByTag("ydFragment");
            if (null == fragment) {
                if (null == yidingFragment) {
                    yidingFragment = OrderListFragment.newInstance();
                }
            } else {
                yidingFragment = (OrderListFragment) fragment;
            }

            transaction.replace(R.id.layout_yiding, yidingFragment);
            transaction.commitAllowingStateLoss();
        } else {
            yidingLayout.setVisibility(View.GONE);
            paiduiLayout.setVisibility(View.VISIBLE);
            // Any other tab shows the queue list and reloads it from page one.
            loadQueue(queueId, true);
        }
    }

    private void loadQueue(String queueId, boolean force) {
        // Removes queued results of both types so nothing from the previous tab is applied.
        // Results still loading are filtered later by the queId check.
        handler.removeMessages(TYPE_LOAD_MORE);
        handler.removeMessages(TYPE_LOAD_FIRST_PAGE);
        pageIndex = 1;
        this.queueId = queueId;
        this.recyclerView.setAdapter(queueAdapter);
        // An empty id is only logged, and no load starts.
        if (TextUtils.isEmpty(queueId)) {
            LoggerGlobal.getLogger().e(String.format("错误的queid=%s", queueId));
        } else {
            loadQueueFirstPage(this.queueId, force);
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // Toggles the operation container: image level 1 is set when collapsing and 0 when
        // expanding.
        if (viewId == R.id.btn_dial_show) {
            if (dialExpanded) {
                keyboardExpandIcon.setImageLevel(1);
                operationContainer.setVisibility(View.GONE);
                dialExpanded = false;
            } else {
                keyboardExpandIcon.setImageLevel(0);
                operationContainer.setVisibility(View.VISIBLE);
                dialExpanded = true;
            }
        }
    }


    /**
     * 刷新网络提示
     */
    public void refreshNetworkTip() {
        // Does nothing until initViews has found the tip view.
        if (networkTipView != null) {
            if (NetworkUtils.isNetworkConnected(context)) {
                // When connected, net mode 0 shows the server-connection failure text without the
                // button, and any other mode hides the tip.
                if (QueueAppRouter.getNetMode(context) == 0) {
                    networkTipView.setVisibility(View.VISIBLE);
                    networkTipView.setBtnVisibility(false);
                    networkTipView.setText(getString(R.string.failed_connect_server));
                } else {
                    networkTipView.setVisibility(View.GONE);
                }
            } else {
                //网络中断
                networkTipView.setVisibility(View.VISIBLE);
                // When offline, the tip shows its button and notice text, and each refresh reports
                // an offline_prompt event.
                networkTipView.setBtnVisibility(true);
                networkTipView.updateNoticeText(context);
                NetworkTimeTracker.getInstance().reportEvent("offline_prompt");
            }
            // The layout click listener is set again on every refresh while the tip view exists.
            networkTipView.setLayoutOnClickListener(context);
        }
    }

    /**
     * 更新新消息提示
     *
     * @param event
     */
    public void updateNewMessageTip(FeedbackMessageEvent event) {
        if (event == null) {
            return;
        }

        // A total of 0 hides the tip; any other total is formatted into new_message_tip, and the
        // URL is attached.
        if (event.total == 0) {
            newMessageTipView.setVisibility(View.GONE);
        } else {
            newMessageTipView.setText(String.format(getString(R.string.new_message_tip), event.total));
            newMessageTipView.setVisibility(View.VISIBLE);
            newMessageTipView.setMessageUrl(event.url);
        }
    }

    /**
     * A pushed feedback count shows the tip and is kept for the next resume; the tip's check
     * opens the link.
     */
    public void onEventMainThread(FeedbackMessageEvent event) {
        // isGotoHtml events open WebViewActivity with the URL and leave the stored count
        // untouched.
        if (event.isGotoHtml) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", event.url);
            startActivity(intent);
        } else {
            PrefUtils.putPref(SettingKeys.FEEDBACK_UNREAD_MESSAGE_COUNT, event.total);
            PrefUtils.putPref(SettingKeys.FEEDBACK_MESSAGE_URL, event.url);
            updateNewMessageTip(event);
        }
    }

    public String getSelectedQueueId() {
        // Requires the queue tabs to have been built.
        return queueTabView.getSelectedQueueId();
    }

    /**
     * 显示更新公告
     */
    private void showStoreUpdateTip() {
        // Shown at most once: only for a queue-enabled shop that is not a slave, after the guide
        // view was shown and before is_show_store_update_tip is set.
        if (QueueGlobal.getCurrentShop().bQueueEn && !QueueGlobal.isSlave()) {
            boolean shown = PrefUtils.getBoolean2("is_show_store_update_tip", false);
            if (!shown && PrefUtils.getBoolean2("isGuideViewShowed", false)) {
                FeeFormatter.show(
                        getFragmentManager(),
                        PrefUtils.getBoolean2("have_can_try_services", false)
                );
                // These flags are written right after showing, so the next resume skips the tip;
                // the try-services flag is consumed.
                PrefUtils.putPref("is_show_store_update_tip", true);
                PrefUtils.putPref("have_can_try_services", false);
                PrefUtils.putPref("is_showing_store_update_tip", true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts refresh at once, while the tab reload waits 200 ms on the handler.
        if (requestCode == PRINT_MSG_ORDER) {
            //更新等待队列
            updateWaitCounts();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onQueueTabSelected(queueTabView.getSelectedQueueId());
                }
            }, 200);

        }
    }

    /**
     * Refreshes tab counts, then reloads page one with 8 rows. It prefers the currently shown
     * queueId and uses the passed id only when no queue has been shown yet.
     */
    public void reloadQueue(final String queueId) {
        updateWaitCounts();
        int queueSize = 8;
        if (TextUtils.isEmpty(this.queueId)) {
            loadQueueNums(queueId, queueSize);
        } else {
            loadQueueNums(this.queueId, queueSize);
        }
    }

    public String getQueueId() {
        return queueId;
    }

    /**
     * 加载队列数据
     *
     * @param queueId
     */
    private void loadQueueFirstPage(final String queueId, final boolean showProgress) {
        // Loads the first 8 rows of the given queue on the executor.
        loadQueueNums(queueId, 8);
    }

    /**
     * Runs getCallNums for page 1 on TaskExecutor and posts the rows as TYPE_LOAD_FIRST_PAGE,
     * tagged with the requested id. The guard reads the queueId field, not the parameter, so
     * nothing loads before some tab has been shown. pageIndex is reset here and recomputed by the
     * handler.
     */
    private void loadQueueNums(String queueId, int itemCount) {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(QueueFragment.this.queueId)) {
                    return;
                }
                pageIndex = 1;
                ArrayList<QNum> result = QueueManager.getInstance().getQueueStore().getCallNums(
                        cityId,
                        queueId,
                        pageIndex,
                        itemCount
                );
                Message msg = handler.obtainMessage(TYPE_LOAD_FIRST_PAGE);
                msg.obj = result;
                msg.getData().putString("queId", queueId);
                msg.sendToTarget();
            }
        });
    }

    /**
     * 更新队列统计
     */
    private void updateWaitCounts() {
        // Queries wait counts for every tab search on the calling thread and sets each tab's count
        // by queue id. Tabs without a result keep their old count, and queueTabView must already
        // exist.
        HashMap<String, Integer> results = QueueManager
                .getInstance()
                .getQueueStore()
                .store
                .countWaitByQueue(waitCountSearches);
        int tabCount = queueTabView.getChildCount() - 1;
        for (int i = 0; i < tabCount; i++) {
            TableNameView tv = (TableNameView) queueTabView.getChildAt(i);
            if (tv != null && results.get(tv.getQueId()) != null) {
                tv.setWaitCount(results.get(tv.getQueId()));
            }
        }
    }

    /**
     * 发送取餐号取桌子
     *
     * @param msg
     */
    public void addDeskForNfc(QNum msg) {
        // Acts only when show_empty_box is on and NFC mode is active. The desk update event is
        // posted whether or not a free desk was found.
        if (PrefUtils.getBoolean2("show_empty_box", false) &&
                QueueAppRouter.isNfcMode()) {
            DeskInfo deskInfo = QueueManager.getInstance().getDesk(msg.queid);
            if (deskInfo != null) {
                // The seat message is built once and stored on the desk, so every retry resends
                // the same message.
                deskInfo.reqmsg = QueueMessageCodec.buildSeatMsg(new SeatInfo(deskInfo.deskid,
                        String.valueOf(msg.cust_num), msg.value, deskInfo.deskname, deskInfo.opIp));
                if (pendingNfcDesks == null) {
                    pendingNfcDesks = new ArrayList<>();
                }
                pendingNfcDesks.add(deskInfo);
                // Only the first pending desk starts the retry chain. The runnable reposts itself
                // while the list is non-empty, so posting again would run two chains.
                if (pendingNfcDesks.size() == 1) {
                    //隔一段时间重发，直到收到NfcId，最多发送三次
                    handler.post(nfcRetryRunnable);
                }
            } else {
                LogHelper.info("未找到空桌 queId=" + msg.queid + ",num=" + msg.value);
            }
            de.greenrobot.event.EventBus.getDefault().post(new UpdateDeskEvent(msg.queid));
        }
    }

    /**
     * Dispatches queue push ops by number. Depending on the op, it reloads the shown queue,
     * patches called counts, refreshes tab counts or updates pending NFC desks.
     */
    public void onEventMainThread(PdEvent event) {
        switch (event.op) {
            case 5:
            case 9:
            // These ops query the member when member features are on and a mobile is present. No
            // break ends this block, so they then continue into the reload case below.
            case 14: {
                QueMsg callMsg = (QueMsg) event.obj;
                if (QueueGlobal.getCurrentShop().bMemEn && null != callMsg && !TextUtils.isEmpty(callMsg.mobile)) {
                    MemberQueryHelper memberQueryHelper = new MemberQueryHelper();
                    memberQueryHelper.queryMember(callMsg.mobile, callMsg.queid);
                }
            }
            case 3:
            case 4:
            case 7:
            case 10:
            case 12:
            case 31:
            case 32:
            case 34:
            case 37:
            case 38:
            case 56: {
                // When the message names a queue, reloads the shown queue, or the message's queue
                // if none is shown yet.
                QueMsg queMsg = (QueMsg) event.obj;
                if (!TextUtils.isEmpty(queMsg.queid)) {
                    reloadQueue(queMsg.queid);
                }
                break;
            }
            // Refreshes counts and reloads the selected tab from page one.
            case 15:
            case 6003:
                updateWaitCounts();
                loadQueue(queueTabView.getSelectedQueueId(), false);
                break;
            case 21:
                QueMsg cq = (QueMsg) event.obj;
                // Either the member query or a reload runs here, never both.
                if (QueueGlobal.getCurrentShop().bMemEn && null != cq && !TextUtils.isEmpty(cq.mobile)) {
                    MemberQueryHelper memberQueryHelper = new MemberQueryHelper();
                    memberQueryHelper.queryMember(cq.mobile, cq.queid);
                } else {
                    reloadQueue(null);
                }
                break;
            case 24:
            case 55:
                reloadQueue(null);
                break;
            case 53: // 刷新叫号次数
                if (event.obj == null) {
                    return;
                }
                // Patches called counts in place. Rows are matched with indexOf, so equality is
                // QNum's equals. A list for another queue is dropped unless an allWait tab is
                // shown.
                ArrayList<QNum> list = (ArrayList<QNum>) event.obj;
                int size = list.size();
                if (size > 0 && queueNums.size() > 0) {
                    if (list.get(0).queid.equals(queueId) || queueId.contains("allWait")) {// 队列切换，队列不一致就扔了

                        for (int i = 0; i < size; i++) {
                            int index = queueNums.indexOf(list.get(i));
                            if (index >= 0) {
                                queueNums.get(index).called_num = list.get(i).called_num;
                            }
                        }
                        queueAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
            case 33:
            {
                // A QueMsg patches one row's called count; any other non-null object is taken as a
                // queue id and reloaded.
                if (event.obj instanceof QueMsg) {
                    QueMsg queMsg = (QueMsg) event.obj;
                    updateCalledNum(queMsg);
                } else {
                    if (event.obj != null) {
                        String currentViewQueid = event.obj.toString();
                        reloadQueue(currentViewQueid);
                    }
                }

                break;
            }
            case 7007:
                // Acknowledgement carrying an NfcId: removes the desk with that id and any desk
                // already at 3 tries or acknowledged. An emptied list is set to null and the retry
                // runnable cancelled.
                if (event.obj != null && pendingNfcDesks != null) {
                    try {
                        JSONObject json = new JSONObject(event.obj.toString());
                        String tableNo = json.getString("NfcId");
                        Iterator<DeskInfo> iterator = pendingNfcDesks.iterator();
                        while (iterator.hasNext()) {
                            DeskInfo deskInfo = iterator.next();
                            if (tableNo.equals(deskInfo.deskid) || deskInfo.tryTimes >= 3
                                    || deskInfo.isNotifyNFCOk) {
                                deskInfo.isNotifyNFCOk = true;
                                iterator.remove();
                                continue;
                            }

                        }

                        if (pendingNfcDesks.size() == 0) {
                            pendingNfcDesks = null;
                            handler.removeCallbacks(nfcRetryRunnable);
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing NfcId only prints the stack trace; pending
                        // desks stay as they were.
                        ThrowableExtension.printStackTrace(e);
                    }

                }
                break;
            case 7010:
                // The object must be a Long serial number. Only the first row with that serialId
                // gets prdorderState 2, and then the list redraws.
                long prdorderSn = (long) event.obj;
                for (QNum num : queueNums) {
                    if (num.serialId == prdorderSn) {
                        num.prdorderState = 2;
                        break;
                    }

                }
                queueAdapter.notifyDataSetChanged();
                break;
            case 7005:
                loadQueue(queueTabView.getSelectedQueueId(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a call count only when the message belongs to the shown queue or an allWait tab is
     * shown. A non-zero serialId matches by serial; otherwise both queue id and number value must
     * match. Only the first match is updated and redrawn; with no match, nothing changes.
     */
    private void updateCalledNum(QueMsg queMsg) {
        if (queMsg.queid.equals(queueId) || queueId.contains("allWait")) {// 队列切换，队列不一致就扔了
            int queueNumberCount = queueNums.size();
            if (queMsg.serialId != 0) {
                // 根据流水号判断要更新的排队号码位置
                for (int i = 0; i < queueNumberCount; i++) {
                    if (queueNums.get(i).serialId == queMsg.serialId) {
                        queueNums.get(i).called_num = queMsg.callTimes;
                        queueAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else {
                for (int i = 0; i < queueNumberCount; i++) {
                    QNum num = queueNums.get(i);
                    if (num.queid.equals(queMsg.queid) && num.value.equals(queMsg.number)) {
                        num.called_num = queMsg.callTimes;
                        queueAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    public void onEventMainThread(UpdateYdCountEvent event) {
        // Sets the reservation count on the yd tab, skipping the last child like the other tab
        // loops.
        int tabCount = queueTabView.getChildCount() - 1;
        for (int i = 0; i < tabCount; i++) {
            TableNameView tv = (TableNameView) queueTabView.getChildAt(i);
            if (tv != null && "yd".equals(tv.getQueId())) {
                tv.setWaitCount(event.count);
            }
        }
    }

    public void onEventMainThread(UpdateQueueEvent o) {
        // isOnlyRefresh only redraws rows, and isQueuesChange rebuilds the tabs as after login.
        // Otherwise the queue is reloaded, with an empty queId first filled in from the selected
        // tab on the event object itself.
        if (o.isOnlyRefresh) {
            queueAdapter.notifyDataSetChanged();
        } else if (o.isQueuesChange) {
            onLoggedIn();
        } else {
            if (TextUtils.isEmpty(o.queId)) {
                String queid = getSelectedQueueId();
                if (!TextUtils.isEmpty(queid)) {
                    o.queId = queid;
                }
            }
            reloadQueue(o.queId);
        }
    }

    public void onEventMainThread(BizMessageEvent event) {
        // Routes UI actions by code: network dialog, queue reset, switching the operation area to
        // the desk tab, printing by number or phone, and the search dialog.
        switch (event.getWhat()) {
            case 101:
                showNetworkDialog();
                break;
            case 114:
                //重置排队
                new QueueResetHelper(this).startReset();
                break;
            case 108://点击座位图标
                LogHelper.info("QueFragment >>>  onEventMainThread  >>> BIZ_QUEUE_CLICK_SEAT");
                operationTabs.selectDeskTab();
                break;
            case 102:
                // Printing needs a BizPrintDiscount payload; a null payload is ignored.
                if (event.getObj() != null) {
                    BizPrintDiscount printDiscount = (BizPrintDiscount) event.getObj();
                    PrintDispatcher.getInstance().printByNumberOrPhone(
                            0,
                            printDiscount.input,
                            printDiscount.queId
                    );
                }
                break;
            case 100:
                new QueueSearchDialog(context).showSearchDialog();
                break;
            default:
                break;
        }
    }

    /***
     * 以下为私有方法
     **/
    private void showNetworkDialog() {
        // Shows a centered-title confirm dialog with an empty second button text. Confirming
        // dismisses it, and cancel does nothing.
        NetworkChecker.showConfirmDialog(
                getFragmentManager(),
                getString(R.string.connect_network_tip),
                getString(R.string.connect_network_content),
                "确定",
                "",
                true, null
        ).setTitleGravity(Gravity.CENTER).setContentGravity(3).setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
