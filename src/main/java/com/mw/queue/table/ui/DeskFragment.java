/*
 * Shows the restaurant's tables as a six-column grid, lets staff pick tables for a chosen queue
 * number and allocate them, and tracks the link to the table system. Work arrives by two routes:
 * EventBus events handled in onEventMainThread, and presenter callbacks from the TableStatusView
 * interface. Both routes post codes to a Handler, which updates the views. Each handled code
 * drives the next step: a login success fetches all tables, a config success refreshes statuses,
 * and a status success redraws the grid from the shared repository. The chosen tables live in a
 * static list that several methods read, and confirming an allocation reads that list before
 * resetSelection empties it.
 */
package com.mw.queue.table.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.R;
import com.mw.queue.entity.QNum;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.TableStatusData;
import com.mw.queue.table.TableStatusHelper;
import com.mw.queue.table.TcpPushData;
import com.mw.queue.table.database.Table;
import com.mw.queue.table.database.TableDB;
import com.mw.queue.table.lan.tcp.TcpClient;
import com.mw.queue.table.lan.udp.UdpClient;
import com.mw.queue.table.lan.udp.UdpMulticastListener;
import com.mw.queue.util.PeriodicTimer;
import com.mw.tools.DialogHelper;
import com.mw.tools.PrefUtils;

import cn.raldelor.android.queue.log.LogHelper;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ConfirmDialog;
import unnamed.DateFormatUtil;
import unnamed.DeskAdapter;
import unnamed.NetworkChecker;
import unnamed.PrintDispatcher;
import unnamed.QueueGlobal;
import unnamed.SpacingItemDecoration;
import unnamed.TcpLongLinkManager;
import unnamed.VoucherPrintJob;

/**
 * Acts as the view side of the presenter: the TableStatusView callbacks below only log and post
 * Handler codes, so no view is touched from those callbacks directly.
 */
public class DeskFragment extends Fragment implements TableStatusView {

    private String logTag = DeskFragment.class.getName();

    private RecyclerView recyclerView;
    /*选中开台操作栏*/
    private RelativeLayout operationLayout;
    private Button cancelButton;
    private Button okButton;

    private TextView allocTableText;

    /**
     * Column count of the grid; with six columns a seventh table starts a second row.
     */
    private static final int spanCount = 6;
    /**
     * Static, so the list is shared by every instance of this fragment and outlives any one view.
     * Tables are added in click order, and that order is the order their names appear in tips,
     * dialogs and the printed ticket.
     */
    private static List<TableDB> selectedTables = new ArrayList<>();
    private DeskAdapter adapter;
    /**
     * Set only by event 108 through onQueueNumClick and never cleared by resetSelection. The OK
     * button, confirmAllocate, confirmDirectSeat and openTables all refuse to act while it is
     * null.
     */
    private QNum queueNum;

    private TableTcpClient presenter;
    private TableStatusDbManager repository;
    /**
     * Persisted under the "is_show_other_table" preference and passed to every
     * getTableListForDisplay call, so the checkbox and each redraw filter the list the same way.
     */
    private boolean showOtherTables = false;
    private CheckBox showOccupyCheckBox;

    private RelativeLayout deskInfoLayout;
    private LinearLayout connectLayout;
    private TextView statusText;
    private Button statusButton;

    /**
     * Created in initButtons with a 1000 ms period and started when the link drops, so the status
     * text counts up how long the link has been down.
     */
    private PeriodicTimer countdownTimer;

    /**
     * Built with the no-argument constructor in onCreate, so it is bound to the main thread's
     * Looper. Every message it handles therefore runs there, whatever thread posted it.
     */
    public Handler handler;

    /*网络连通状态*/
    public static boolean tcpConnected = false;

    /*定时轮询刷新状态*/
    private Timer freshTimer;
    /**
     * Stops startFreshTimer from scheduling a second repeating task on a timer that already has
     * one.
     */
    private boolean freshTimerRunning;

    /**
     * Status codes passed to the presenter, the repository and the queue manager; the grid's float
     * text counts tables in UNUSABLE.
     */
    public static final int NONE = 0;
    public static final int UNUSABLE = 1;
    public static final int USABLE = 2;
    public static final int BEFREE = 3;
    public static final int OCCUPY = 4;

    /**
     * Handler message codes: 0X64 is 100, so LOGIN_SUCCESS through CONNECT_INTERUPT are 101 to
     * 105.
     */
    public static final int CONNECT_SUCCESS = 0X64;//连接成功
    public static final int LOGIN_SUCCESS = CONNECT_SUCCESS + 1;//登录成功
    public static final int GET_CONFIG_SUCCESS = CONNECT_SUCCESS + 2;//获取配置成功
    public static final int OPEN_TABLE_SUCCESS = CONNECT_SUCCESS + 3;//分配桌号成功
    public static final int FRESH_STATUS_SUCCESS = CONNECT_SUCCESS + 4;//刷新桌台状态
    public static final int CONNECT_INTERUPT = CONNECT_SUCCESS + 5;//连接中断

    /**
     * 0X6A is 106, one past CONNECT_INTERUPT, so it cannot collide with the codes above.
     */
    public static final int OPEN_TABLE_FAIL = 0X6A;//开台失败


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so onCreate (handler, presenter)
        // runs once while onCreateView and onDestroyView can run
        // many times.
        setRetainInstance(true);

        // The same repository instance goes to the presenter and is read by the Handler when the
        // grid is redrawn.
        repository = new TableStatusDbManager();
        presenter = new TableTcpClient(getContext(), this, repository);

        /*界面交互反馈处理*/
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CONNECT_SUCCESS:
                        onConnectionChanged(true);
                        break;
                    case LOGIN_SUCCESS:
                        presenter.fetchAllTables();
                        break;
                    case GET_CONFIG_SUCCESS:
                        // Once the configuration is in, statuses are requested for all tables
                        // (NONE), which is what leads to the FRESH_STATUS_SUCCESS redraw.
                        presenter.refreshTableStatus(NONE);
                        break;
                    // There is no break here on purpose, so a successful opening also runs the
                    // redraw below.
                    case OPEN_TABLE_SUCCESS:
                        if (getContext() != null) {
                            DialogHelper.getInstance(getContext()).showToast(0, "分配成功");
                        }
                        // 分配成功后继续刷新桌台列表
                    case FRESH_STATUS_SUCCESS:
                        // Rebuilds the grid from the local repository and writes the UNUSABLE
                        // count to the parent's float text; for example, 4 such tables show as
                        // "4空". The cast requires the parent fragment to be an OperationFragment.
                        adapter.setTables(repository.getTableListForDisplay(getContext(), showOtherTables));
                        ((OperationFragment) getParentFragment()).setFloatText(String.format("%d空", repository.countByStatus(getContext(), DeskFragment.UNUSABLE)));
                        break;
                    // Posted only from onError for code 1011; the toast tells staff not to touch
                    // that table while data syncs in the background.
                    case OPEN_TABLE_FAIL:
                        if (getContext() != null) {
                            DialogHelper.getInstance(getContext()).showToast(1, "正在为您后台同步数据，请勿操作此桌位");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the instance is retained, this runs again on each new view. The EventBus
        // registration and the long-link start are paired with the unregistration and stop in
        // onDestroyView.
        View view = inflater.inflate(R.layout.desk, container, false);
        EventBus.getDefault().register(this);
        TcpLongLinkManager.getInstance().start(getContext());
        // A fresh Timer is needed each time, because stopFreshTimer cancels and nulls the previous
        // one, and a cancelled java.util.Timer cannot schedule again.
        freshTimer = new Timer();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 开启UDP广播查找主机
        openUdpClient();
        // The connection flag is static, so a recreated view at once shows the connected or
        // disconnected layout from the last known state. The views already exist here, because
        // onViewCreated runs before onActivityCreated.
        onConnectionChanged(tcpConnected);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes onCreateView in reverse. The selection is also cleared, because the static list
        // would otherwise carry flagged tables into the next view.
        TcpLongLinkManager.getInstance().stop(getContext());
        // Registration and unregistration both follow the view lifecycle, so a recreated view
        // receives events again.
        EventBus.getDefault().unregister(this);
        clearSelectedTables();

        // The countdown is stopped so its ticks do not keep writing to a destroyed view's
        // TextView.
        if(countdownTimer!=null){
            countdownTimer.stop();
        }
        stopFreshTimer();
    }

    /**
     * Starts a multicast listener on the same port the UDP search uses. With no known host IP it
     * searches; otherwise it posts event 103 itself, so the usual "host found" branch in
     * onEventMainThread opens the TCP link.
     */
    public void openUdpClient() {
        UdpMulticastListener udpMulticastListener = new UdpMulticastListener();
        udpMulticastListener.setPort(45304);
        udpMulticastListener.start(getContext());
        if (TextUtils.isEmpty(TcpClient.ip)) {
            UdpClient.getInstance().startSearch(45304);
        } else {
            //上次成功连接过主机 则主动唤醒 tcp长连接
            EventBus.getDefault().post(new BizMessageEvent(103));
        }
    }

    private void initViews(View view) {

        deskInfoLayout = (RelativeLayout) view.findViewById(R.id.desk_info_rl);
        allocTableText = (TextView) view.findViewById(R.id.alloc_table_tv);

        recyclerView = (RecyclerView) view.findViewById(R.id.desk_recyclerView);
        showOccupyCheckBox = (CheckBox) view.findViewById(R.id.showOccupy_rb);

        initButtons(view);
        initOperationButtons(view);

        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(7);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new DeskAdapter();
        adapter.setOnDeskClickListener(new DeskAdapter.OnDeskClickListener() {
            @Override
            public void onItemClick(View view) {
                // The view tag holds the adapter position, and the table is looked up in the
                // adapter's current list. A second click on the same table removes it from the
                // selection.
                int pos = (int) view.getTag();
                TableDB table = adapter.getTables().get(pos);
                if (selectedTables.contains(table)) {
                    selectedTables.remove(table);
                } else {
                    selectedTables.add(table);
                }
                //点击桌台，刷新选中状态
                if (queueNum != null) {
                    // The tip text is only updated while a queue number is being seated. With
                    // nothing selected it falls back to the prompt naming the queue number;
                    // otherwise it lists the chosen tables.
                    if (TextUtils.isEmpty(getSelectedTableNames())) {
                        allocTableText.setText(toSpannable(String.format(getString(R.string.table_select_tip), queueNum.value)));
                    } else {
                        allocTableText.setText(toSpannable(String.format(getString(R.string.table_select), getSelectedTableNames())));
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Reads the saved choice, using the field's current value (false on first creation) as the
        // default, and sets the checkbox before attaching its listener, so restoring the state
        // does not fire the listener or rewrite the preference.
        showOtherTables = PrefUtils.getBoolean2("is_show_other_table", showOtherTables);

        showOccupyCheckBox.setChecked(showOtherTables);
        showOccupyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the new choice and redraws at once from local data, without any network
                // request.
                showOtherTables = isChecked;

                PrefUtils.putPref("is_show_other_table", showOtherTables);
                adapter.setTables(repository.getTableListForDisplay(getContext(), showOtherTables));
            }
        });

    }

    /**
     * The formatted text is parsed as HTML, so any markup in the string-resource templates turns
     * into styled spans.
     */
    private SpannableStringBuilder toSpannable(String origin) {
        Spanned spanned = Html.fromHtml(origin);
        return new SpannableStringBuilder(spanned);
    }

    private void initButtons(View view) {
        connectLayout = (LinearLayout) view.findViewById(R.id.connect_ll);
        statusText = (TextView) view.findViewById(R.id.status_tv);
        statusButton = (Button) view.findViewById(R.id.status_bar);
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusText.setText("正在连接...");
                tryConnect();
            }
        });

        // Treats the tick time as milliseconds. Up to 600 seconds it shows seconds: 45000 ms gives
        // "已断开45秒". Past that it shows whole minutes: 720000 ms gives "已断开12分钟". Exactly 600
        // seconds still shows in seconds.
        countdownTimer = new PeriodicTimer(1000) {
            @Override
            public void onTick(long time) {
                long secondTime = time / 1000;
                if (secondTime > 600) {
                    statusText.setText(String.format("已断开%d分钟", time / 60000));
                } else {
                    statusText.setText(String.format("已断开%d秒", secondTime));
                }
            }
        };
    }

    private void initOperationButtons(View view) {
        operationLayout = (RelativeLayout) view.findViewById(R.id.table_operation_rl);
        cancelButton = (Button) view.findViewById(R.id.table_seat_cancel);
        okButton = (Button) view.findViewById(R.id.table_seat_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: with no tables selected, the message about picking a table
                // wins even when no queue number is set.
                if (selectedTables.size() == 0) {
                    Toast.makeText(getContext(), "选择桌台数为0,请选择桌位", Toast.LENGTH_SHORT).show();
                } else if (queueNum == null) {
                    Toast.makeText(getContext(), "请先点击号单就餐，再分配桌位!", Toast.LENGTH_SHORT).show();
                } else {
                    confirmAllocate();
                }
            }
        });
        // This button does not simply clear the selection: it leads to the direct-seat
        // confirmation, which records the queue number without tables.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.info("桌台页不分配桌台，直接就餐");
                confirmDirectSeat();
            }
        });
    }

    /**
     * Undoes what onQueueNumClick sets up: clears the selection, restores the grid's full height,
     * and hides the tip and the operation bar. The queue number itself stays set.
     */
    private void resetSelection() {
        clearSelectedTables();
        setListBottomMargin(false);
        adapter.clearSelection();
        allocTableText.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
    }

    /**
     * Each table's select flag is cleared before the list is emptied, so the TableDB objects the
     * adapter still holds stop showing as selected.
     */
    private void clearSelectedTables() {
        for (int i = 0; i < selectedTables.size(); i++) {
            selectedTables.get(i).setSelect(false);
        }
        selectedTables.clear();
    }

    /**
     * Shortens the grid by the operation bar's height while the bar is shown, so the bar does not
     * overlap the last rows. Passing false restores a zero margin.
     */
    private void setListBottomMargin(boolean isShort) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.bottomMargin = isShort ? (int) getResources().getDimension(R.dimen.table_select_ll_height) : 0;
        recyclerView.setLayoutParams(lp);
    }


    /**
     * 未找到主机时重新广播查找；已连接主机时按业务token登录或刷新桌台状态
     */
    private void tryConnect() {
        // With no host IP it searches again over UDP. With a host but an empty TcpClient.serverIp
        // it asks the presenter to log in. Otherwise it only redraws from the local repository,
        // without contacting the server.
        if (TextUtils.isEmpty(TcpClient.ip)) {
            LogHelper.info("tryConnect >>>>>  TcpClient.mServerIp isEmpty ");
            UdpClient.getInstance().startSearch(45304);
        } else {
            if (TextUtils.isEmpty(TcpClient.serverIp)) {
                LogHelper.info("业务token为空，向桌台系统请求登录。");
                presenter.requestLogin();
            } else {
                LogHelper.info("业务token已存在，直接刷新桌台状态");
                handler.obtainMessage(DeskFragment.FRESH_STATUS_SUCCESS).sendToTarget();
            }
        }
    }

    /**
     * When connected, it hides the connect bar, stops the countdown, starts the periodic refresh,
     * and has the presenter resend open requests that failed before. When disconnected, it stops
     * the refresh and starts the countdown once from the current elapsed-realtime clock.
     */
    private void onConnectionChanged(boolean connected) {
        if (connected) {
            Toast.makeText(getActivity(), "已成功连接桌台系统！主机IP：" + TcpClient.ip, Toast.LENGTH_SHORT).show();
            statusText.setText("连接成功");
            connectLayout.setVisibility(View.GONE);
            deskInfoLayout.setVisibility(View.VISIBLE);

            if (countdownTimer != null) {
                countdownTimer.stop();
            }

            startFreshTimer();
            presenter.resendFailedOpenRequests();

        } else {
            stopFreshTimer();
            statusButton.setText("重新连接");
            // Not null-checked, unlike the connected branch; it relies on initButtons having run
            // in onViewCreated.
            if (!countdownTimer.isRunning()) {
                countdownTimer.start(SystemClock.elapsedRealtime());
            }
            connectLayout.setVisibility(View.VISIBLE);
            deskInfoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Joins names in selection order with "、": tables A1, A2 and B3 give "A1、A2、B3". An empty
     * selection gives "".
     */
    private String getSelectedTableNames() {
        if (selectedTables.size() == 0) {
            return "";
        }
        StringBuffer tableNames = new StringBuffer();
        for (int i = 0; i < selectedTables.size(); i++) {
            if (i != selectedTables.size() - 1) {
                tableNames.append(selectedTables.get(i).tableName + "、");
            } else {
                tableNames.append(selectedTables.get(i).tableName);
            }
        }
        return tableNames.toString();
    }

    /**
     * Lists only selected tables whose status is not UNUSABLE. The separator check uses each
     * table's index in the whole selection. An empty result makes confirmAllocate use its default
     * note.
     */
    private String getOtherTableNames() {
        if (selectedTables.size() == 0) {
            return "";
        }
        StringBuffer tableNames = new StringBuffer();
        for (int i = 0; i < selectedTables.size(); i++) {
            if (selectedTables.get(i).getStatus() != UNUSABLE) {
                if (i != selectedTables.size() - 1) {
                    tableNames.append(selectedTables.get(i).tableName + "、");
                } else {
                    tableNames.append(selectedTables.get(i).tableName);
                }
            }
        }
        return tableNames.toString();
    }

    /**
     * A new queue number throws away any earlier selection, both in the list and in the adapter,
     * then shows the tip, the operation bar and the shortened grid.
     */
    private void onQueueNumClick(QNum qNum) {
        this.queueNum = qNum;
        clearSelectedTables();

        setListBottomMargin(true);
        adapter.clearSelection();
        allocTableText.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.VISIBLE);
        allocTableText.setText(toSpannable(String.format(getString(R.string.table_select_tip), qNum.value)));

    }


    /**
     * 调用后台开台接口
     */
    private void openTables() {
        // Builds one OpenInfo for each selected table, all with the same cust_num, and sends them
        // in one request keyed by the queue number's value.
        LogHelper.info("分配桌台，确认就餐请求开台数 selectedTable size = " + selectedTables.size());
        if (queueNum != null) {
            List<TableOpenParams.OpenInfo> openInfoList = new ArrayList<>();
            for (int i = 0; i < selectedTables.size(); i++) {
                TableOpenParams.OpenInfo openInfo = new TableOpenParams.OpenInfo(selectedTables.get(i).getTableId(), queueNum.cust_num);
                openInfoList.add(openInfo);
            }
            presenter.openTable(queueNum.value, openInfoList);
        }
    }

    /**
     * 点击确认就餐
     */
    private void recordAllocation() {
        // Runs in the same order for allocation and direct seating. In direct seating the table
        // list is already empty, so the bind report carries no tables.
        PrintDispatcher.checkPrintPermission(this, queueNum);
        QueueGlobal.getQueueManager().dispatchNum(queueNum, BEFREE);
        repository.reportTableBind(queueNum, selectedTables);
    }

    /**
     * 打印桌号票
     */
    private void printTableTicket() {
        // Prints a single ticket naming every selected table, and prints nothing when the
        // selection is empty.
        if (!TextUtils.isEmpty(getSelectedTableNames())) {
            VoucherPrintJob job = new VoucherPrintJob(getSelectedTableNames());
            PrintTaskExecutor.getInstance().execute(job);
        } else {
            LogHelper.verbose("未选择桌台，不打印桌台凭证");
        }
    }


    /**
     * The dialog names the queue number and the tables. Its note either lists the tables returned
     * by getOtherTableNames or, when there are none, says the customer takes a seat with the table
     * slip.
     */
    private void confirmAllocate() {
        if (queueNum == null) {
            return;
        }
        String confirmMsg = String.format("确认将【号单%s】分配到【%s】桌?", queueNum.value, getSelectedTableNames());
        String otherTableTip = "";
        if (!TextUtils.isEmpty(getOtherTableNames())) {
            otherTableTip = String.format(getString(R.string.table_select_other), getOtherTableNames());
        } else {
            otherTableTip = "注：分配后顾客凭桌台单就座";
        }
        ConfirmDialog dialog = NetworkChecker.showConfirmDialog(getFragmentManager(),
                confirmMsg,
                otherTableTip,
                "分配", "重新分配", false, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dlg) {
                        // Order matters: openTables, recordAllocation and printTableTicket all
                        // read selectedTables, so resetSelection, which empties it, has to come
                        // last.
                        dlg.dismiss();
                        openTables();

                        recordAllocation();

                        printTableTicket();

                        resetSelection();

                    }

                    @Override
                    public void onCancel() {
                        LogHelper.info("弹框操作不分配桌台，重新分配");
                    }
                });
        dialog.setTitleGravity(Gravity.CENTER).setContentGravity(Gravity.CENTER);
    }

    /**
     * 直接就餐
     */
    private void confirmDirectSeat() {
        if (queueNum == null) {
            return;
        }
        // Shows the same dialog as an allocation but with an empty note; its confirm path skips
        // opening tables and printing.
        String confirmMsg = String.format("确认直接就餐\n不给【号单%s】分配桌位吗？", queueNum.value);

        ConfirmDialog dialog = NetworkChecker.showConfirmDialog(getFragmentManager(),
                confirmMsg,
                "",
                "确定直接就餐", "返回分配", false, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dlg) {
                        dlg.dismiss();

                        // Direct seating records the allocation without any tables
                        // and never opens tables or prints.
                        clearSelectedTables();
                        recordAllocation();

                        resetSelection();
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.info("弹框操作点击重新分配桌台");
                    }
                });
        dialog.setTitleGravity(Gravity.CENTER).setContentGravity(Gravity.CENTER);
    }



    /*-----------------------------------------定时刷新---------------------------------------------------*/

    private void startFreshTimer() {

        // The first refresh runs after 5000 ms and then every 60000 ms, on the Timer's own thread
        // rather than the main thread. A cancelled timer is replaced before scheduling.
        if (!freshTimerRunning) {
            if (freshTimer == null) {
                freshTimer = new Timer();
            }
            freshTimerRunning = true;
            freshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogHelper.info("定时刷新桌台");
                    presenter.refreshTableStatus(NONE);
                }
            }, 5000, 60000);
        } else {
            LogHelper.info("Table FreshTimer is Running");
        }
    }

    private void stopFreshTimer() {
        if (freshTimer != null) {
            // Both cancel and purge are called, and the reference is then nulled so the next start
            // builds a new Timer.
            freshTimer.cancel();
            freshTimer.purge();
            freshTimer = null;
            freshTimerRunning = false;
        }
    }

    /*-----------------------------------------TcpClient回调---------------------------------------------------*/

    @Override
    public void onConfigUpdated() {

        // Each callback below only posts a Handler code, so the views are updated on the main
        // thread.
        LogHelper.verbose(logTag, "桌台配置已更新");
        handler.obtainMessage(DeskFragment.GET_CONFIG_SUCCESS).sendToTarget();

    }

    @Override
    public void onStatusListFetched() {

        LogHelper.verbose(logTag, "获取桌台状态列表成功！刷新桌台页！");
        handler.obtainMessage(DeskFragment.FRESH_STATUS_SUCCESS).sendToTarget();
    }

    @Override
    public void onTableOpened(List<TableStatusData.TableStatusBean> response) {
        LogHelper.verbose(logTag, "开台成功！");
        handler.obtainMessage(DeskFragment.OPEN_TABLE_SUCCESS).sendToTarget();
    }

    @Override
    public void onConnected() {
        LogHelper.verbose(logTag, "成功连接到桌台系统！");
        handler.obtainMessage(DeskFragment.LOGIN_SUCCESS).sendToTarget();
    }

    @Override
    public void onSpecificTableStatus(String tableId) {
        LogHelper.verbose(logTag, "获取指定桌台状态 ： " + tableId);
        handler.obtainMessage(DeskFragment.FRESH_STATUS_SUCCESS).sendToTarget();
    }

    /**
     * A table's configuration arriving is followed by a request for that table's status, which
     * ends in a FRESH_STATUS_SUCCESS redraw.
     */
    @Override
    public void onSpecificTableConfig(String tableId) {
        LogHelper.verbose(logTag, "获取指定桌台配置 ： " + tableId);
        presenter.fetchSpecificTableStatus(tableId);
    }

    @Override
    public void onError(int code, String errMsg) {

        LogHelper.verbose(logTag, String.format("错误信息 code  = %d  errMsg = %s： ", code, errMsg));
        // Only code 1011 reaches the user, through OPEN_TABLE_FAIL; every other error is just
        // logged.
        if (code == 1011) {
            handler.obtainMessage(DeskFragment.OPEN_TABLE_FAIL).sendToTarget();
        }
    }

    /*-----------------------------------------TCP长连接消息---------------------------------------------------*/

    public void onEventMainThread(BizMessageEvent event) {
        // By the EventBus naming rule, a method called onEventMainThread is delivered on the main
        // thread, so each case here may touch views directly.
        switch (event.getWhat()) {
            //一.连接相关主动方法
            // 1.1 UDP查找主机 成功
            case 103:
                LogHelper.info("UDP 成功找到主机！ 主机ip = " + TcpClient.ip);
                // When the long link is already alive, event 104 is posted again, so the connected
                // path and tryConnect still run.
                if (!TcpLongLinkManager.getInstance().isAlive()) {
                    presenter.connectTcp();
                } else {
                    LogHelper.info("TcpLongLink is alive");
                    EventBus.getDefault().post(new BizMessageEvent(104));
                }
                break;
            // 1.2 长连接断开
            case 107:
                ((OperationFragment) getParentFragment()).setFloatText("已断开");
                // The static flag is what onActivityCreated reads when a view is recreated.
                DeskFragment.tcpConnected = false;
                onConnectionChanged(tcpConnected);
                break;
            // 1.3 长连接连通
            case 104:
                LogHelper.info("TCP 长链已联通！ 主机ip = " + TcpClient.ip);
                ((OperationFragment) getParentFragment()).setFloatText("已连接");
                DeskFragment.tcpConnected = true;
                onConnectionChanged(tcpConnected);
                // Called after the connected state is shown, to log in or redraw over the new
                // link.
                tryConnect();
                break;

            //二.推送业务逻辑
            // 2.1 推送桌台配置变更
            case 105: {
                TcpPushData tcpPushData = (TcpPushData) event.getObj();
                String url = tcpPushData.url;
                LogHelper.info("BIZ_TCP_PUSH url = " + url);
                //2.1.1 报文：tableConfigChanged
                if (url.contains("tableConfigChanged")) {
                    LogHelper.info("tableConfigChanged >>>>  桌台系统推送桌台配置变更消息，重新获取桌台配置");
                    TableStatusDbManager.clearTables(getContext());
                    presenter.fetchAllTables();
                }
                break;
            }

            // 2.2 推送桌台业务变更
            case 106: {
                TcpPushData tcpPushData = (TcpPushData) event.getObj();
                String url = tcpPushData.url;
                List<String> params = tcpPushData.params;
                //2.2.1 报文：tableBizChanged
                if (url.contains("tableBizChanged")) {
                    LogHelper.info("tableBizChanged >>>>  桌台系统推送桌台状态变更消息，重新获取桌台状态");

                    // The push is ignored unless it carries exactly two parameters: the table id
                    // and its zone-list JSON.
                    if (params != null && params.size() == 2) {
                        String changedTableId = params.get(0);        // 变更桌台的id
                        String zoneListJson = params.get(1);
                        //刷新当前桌台
                        freshTable(changedTableId);
                        //桌台空闲时发出空桌通知
                        notifyFreeTable(tcpPushData.receiveTime, changedTableId, zoneListJson);
                    }


                }
                //2.2.2 报文：tableConfigChangedById
                else if (url.contains("tableConfigChangedById")) {
                    if (params != null && params.size() == 2) {
                        //params = [tableId,status]
                        String paramTableId = params.get(0);        // 变更桌台的id
                        // Status 0 removes the table locally. Status 1 fetches its configuration,
                        // which then leads to a status fetch. Any other value does nothing.
                        int paramStatus = Integer.parseInt(params.get(1));//桌台状态   0删除 1新增
                        if (paramStatus == 0) {
                            LogHelper.info("tableConfigChangedById >>>>  删除指定桌台 tableId = " + paramTableId);
                            repository.deleteTable(getContext(), paramTableId);
                        } else if (paramStatus == 1) {
                            LogHelper.info("tableConfigChangedById >>>>  新增指定桌台 tableId = " + paramTableId);
                            presenter.fetchSpecificTableConfig(paramTableId);
                        }
                    }
                }

                //2.2.3 报文：dinnerTablesRefreshLockState
                else if (url.contains("dinnerTablesRefreshLockState")) {
                    LogHelper.info("dinnerTablesRefreshLockState");
                    if (params != null && params.size() == 1) {
                        // The single parameter is a JSON string array: an empty array refreshes
                        // all tables with NONE, and a non-empty one refreshes with OCCUPY.
                        Gson gson = new Gson();
                        String[] status = gson.fromJson(params.get(0), String[].class);
                        if (status.length == 0) {
                            presenter.refreshTableStatus(NONE);
                        } else {
                            presenter.refreshTableStatus(OCCUPY);
                        }
                    }
                }
                break;
            }

            //三.桌台界面操作逻辑
            //3.1选中号单就餐事件
            case 108:
                // Starts seating for the tapped queue number; the value is logged after the view
                // has been prepared.
                QNum qNum = (QNum) event.getObj();
                onQueueNumClick(qNum);
                LogHelper.info("BIZ_QUEUE_CLICK_SEAT qNum  = " + qNum.value);
                break;

            //3.2桌台页，选中桌台查询
            case 110:
                String tableId = (String) event.getObj();
                LogHelper.info("BIZ_QUERY_SPECIFIC_TABLE tableId = " + tableId);
                queryTable(tableId);
                break;

            //3.3 撤销选择
            case 111:
            case 112:
            case 113:
                resetSelection();
                break;

            default:
                break;
        }
    }

    /**
     * Pushes for tables missing from the local store are ignored here, whereas queryTable fetches
     * the missing table's configuration.
     */
    private void freshTable(String tableId) {
        TableDB table = repository.findTable(getContext(), tableId);
        if (table == null) {
            LogHelper.info("本地数据库不存在此桌台！ freshTableByTableId>>>> tableId = " + tableId);
        } else {
            presenter.fetchSpecificTableStatus(tableId);
        }
    }

    /**
     * A table missing from the local store is fetched as configuration first, which then chains to
     * its status; a known table only needs its status.
     */
    private void queryTable(String tableId) {
        TableDB db = repository.findTable(getContext(), tableId);
        if (db == null) {
            LogHelper.info("本地数据库不存在此桌台！ getTableByTableId>>>> tableId = " + tableId);
            presenter.fetchSpecificTableConfig(tableId);
        } else {
            presenter.fetchSpecificTableStatus(tableId);
        }
    }

    /**
     * Only the first ext-info entry is checked. When its status maps to zone type 1 and the table
     * is known locally, event 109 is posted with the table's name and the push's receive time,
     * formatted as "yyyy-MM-dd HH:mm:ss".
     */
    private void notifyFreeTable(long receiveTime, String tableId, String jsonStr) {
        String formatTime = DateFormatUtil.format(new Date(receiveTime), "yyyy-MM-dd HH:mm:ss");
        Gson gson = new Gson();
        TableStatusData.TableStatusBean statusBean = gson.fromJson(jsonStr, TableStatusData.TableStatusBean.class);
        List<Table.TableExtInfo> extInfos = statusBean.getExtInfo();
        if (extInfos != null && extInfos.size() > 0) {
            int type = TableStatusHelper.getZoneType(extInfos.get(0).getStatus());
            //空闲的桌台类型
            if (type == 1) {
                TableDB table = repository.findTable(getContext(), tableId);
                if (table != null) {
                    TableTimeEntry entry = new TableTimeEntry(table.tableName, formatTime);
                    LogHelper.info(String.format("收到空桌消息，tableName = %s  time = %s ", table.tableName, receiveTime));
                    EventBus.getDefault().post(new BizMessageEvent(109, entry));
                }
            }
        }

    }

}
