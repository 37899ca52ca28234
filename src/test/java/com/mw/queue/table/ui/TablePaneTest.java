package com.mw.queue.table.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import com.dalroren.AppStart;

import com.google.gson.Gson;

import com.mw.queue.R;
import com.mw.queue.table.TableStatusData;
import com.mw.queue.table.database.Table;
import com.mw.queue.table.database.TableDB;
import com.mw.queue.table.lan.TableSystemStandIn;
import com.mw.queue.table.lan.tcp.TcpClient;
import com.mw.queue.table.lan.udp.UdpConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.DeskAdapter;
import unnamed.TcpLongLinkManager;

/**
 * The table tab (DeskFragment inside OperationFragment, as QueueFragment joins them) against the
 * table system's stand-in on loopback; the multicast group setting points at this machine.
 */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class TablePaneTest {

    private TableSystemStandIn tableSystem;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        UdpConstants.MultiCastHost = "127.0.0.1";
        tableSystem = new TableSystemStandIn();
        tableSystem.addTable(new TableSystemStandIn.StandInTable("A1", "Window 1", 2, 4, 100));
        tableSystem.addTable(new TableSystemStandIn.StandInTable("B1", "Hall 1", 4, 8, 100));
        tableSystem.addTable(new TableSystemStandIn.StandInTable("C1", "Corner 1", 2, 2, 300));
        tableSystem.start();
        TcpClient.ip = "127.0.0.1";
        TcpClient.serverIp = "";
    }

    @After
    public void tearDown() {
        TcpLongLinkManager.getInstance().stop(null);
        tableSystem.stop();
        TcpClient.ip = "";
        TcpClient.serverIp = "";
    }

    private List<String> shownTables(DeskFragment desk) {
        RecyclerView list = (RecyclerView) desk.getView().findViewById(R.id.desk_recyclerView);
        DeskAdapter adapter = (DeskAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        if (adapter.getTables() != null) {
            for (TableDB row : adapter.getTables()) {
                names.add(row.getDeskTitle() != null ? "[" + row.getDeskTitle().getTitle() + "]" : row.getTableName());
            }
        }
        return names;
    }

    private List<String> waitForTables(DeskFragment desk, List<String> expected) throws InterruptedException {
        List<String> shown = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = shownTables(desk);
            if (shown.equals(expected)) {
                break;
            }
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void listsTheTableSystemsTablesAndOpensOneForAQueueNumber() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        OperationFragment operation = new OperationFragment();
        DeskFragment desk = new DeskFragment();
        operation.setFragments(new ArrayList<Fragment>(Arrays.asList((Fragment) desk)));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, operation).commitNow();

        // free tables first, then those about to be free; the others stay hidden by default
        assertEquals(Arrays.asList("[空闲桌位]", "Window 1", "Hall 1", "[即将空闲桌位]", "Corner 1"),
                waitForTables(desk, Arrays.asList("[空闲桌位]", "Window 1", "Hall 1", "[即将空闲桌位]", "Corner 1")));
        // connected over the push link, logged in, then read the configuration and the status
        assertEquals(Arrays.asList("queue/login", "queue/getAllTable", "queue/getTableBiz"),
                tableSystem.getRequests().subList(0, 3));

        TableTcpClient client = new TableTcpClient(activity, desk, new TableStatusDbManager());
        client.openTable("A012", Arrays.asList(new TableOpenParams.OpenInfo("B1", 5)));
        assertEquals(Arrays.asList("[空闲桌位]", "Window 1", "[即将空闲桌位]", "Corner 1"),
                waitForTables(desk, Arrays.asList("[空闲桌位]", "Window 1", "[即将空闲桌位]", "Corner 1")));
        assertEquals(200, tableSystem.getTable("B1").status);
        assertEquals("A012", tableSystem.getTable("B1").number);
    }

    @Test
    public void aTableSharedByTwoPartiesIsSavedAsOneTableForEach() {
        TableStatusDbManager tables = new TableStatusDbManager();
        tables.saveTableInfos(RuntimeEnvironment.getApplication(), Arrays.asList(
                new Gson().fromJson("{tableId:'A1',tableName:'Window 1',capacityMin:2,capacityMax:4}", Table.TableInfo.class)));
        // the table system's status of A1: two parties at it
        tables.saveTableStatus(RuntimeEnvironment.getApplication(), 2, new Gson().fromJson(
                "{tableId:'A1',ext_info:[{status:200,number:'A012'},{status:200,number:'A013'}]}",
                TableStatusData.TableStatusBean.class));

        List<String> numbers = new ArrayList<>();
        for (String part : Arrays.asList("A1#0", "A1#1")) {
            TableDB row = tables.findTable(RuntimeEnvironment.getApplication(), part);
            numbers.add(row == null ? null : tables.parseExtInfo(row).get(0).getNumber());
        }
        assertEquals(Arrays.asList("A012", "A013"), numbers);
    }

    @Test
    public void aTableWithNoPartyIsSavedWithItsStatus() {
        TableStatusDbManager tables = new TableStatusDbManager();
        tables.saveTableInfos(RuntimeEnvironment.getApplication(), Arrays.asList(
                new Gson().fromJson("{tableId:'A1',tableName:'Window 1',capacityMin:2,capacityMax:4}", Table.TableInfo.class)));
        // the table system's status of A1: unusable, no party at it
        tables.saveTableStatus(RuntimeEnvironment.getApplication(), 1, new Gson().fromJson(
                "{tableId:'A1',ext_info:[]}", TableStatusData.TableStatusBean.class));

        assertEquals(1, tables.findTable(RuntimeEnvironment.getApplication(), "A1").getStatus());
    }
}
