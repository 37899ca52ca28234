/*
 * Maps table data onto rows stored through the TableDbManager singleton and reads those rows back
 * for display. The inputs are status beans, config records and ext info JSON. Status codes 1 to 4
 * are the unusable, usable, beFree and occupy lists in saveAllTableStatus, and
 * getTableListForDisplay groups rows by the same codes under header rows. A table with several ext
 * entries is stored as several rows with "#index" ids, while splitTable expands one row's ext list
 * into copies in memory only. reportTableBind turns rows into a bind request for a queue number.
 */
package com.mw.queue.table.ui;

import android.content.Context;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mw.queue.entity.QNum;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.request.BindTableRequest;
import com.mw.queue.table.TableStatusData;
import com.mw.queue.table.TableStatusHelper;
import com.mw.queue.table.database.Table;
import com.mw.queue.table.database.TableDB;
import com.mw.queue.table.database.TableDbManager;
import com.mw.queue.table.lan.udp.UdpClient;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.GlobalStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BindTableHelper;
import unnamed.QueueGlobal;

public class TableStatusDbManager {

    /**
     * Looks up the row by table code and returns it with the given status and the ext list
     * serialized to JSON, or null when no row has that code. Nothing is written to the database
     * here.
     */
    private TableDB buildTableDb(Context context, int status, TableStatusData.TableStatusBean statusBean) {
        String tableId = statusBean.getTableId();
        List<Table.TableExtInfo> extInfo = statusBean.getExtInfo();

        TableDbManager dbHelper = TableDbManager.getInstance(context);
        TableDB item = dbHelper.queryTableByCode(tableId);

        if (item == null) {
            LogHelper.info(String.format("未查找到指定桌台 tableId = %s", tableId));
            return null;
        }

        item.setStatus(status);
        item.setExt_info(new Gson().toJson(extInfo, new TypeToken<List<Table.TableExtInfo>>() {
        }.getType()));
        return item;
    }

    /**
     * 每一个ext_info 做为一个独立的桌台存数据库
     * @param context
     * @param status
     * @param statusBean
     * @return
     */
    private List<TableDB> buildTableDbList(Context context, int status, TableStatusData.TableStatusBean statusBean) {
        String tableId = statusBean.getTableId();
        List<Table.TableExtInfo> extInfo = statusBean.getExtInfo();
        // An empty id cannot be looked up, so the bean yields null and callers skip it.
        if (TextUtils.isEmpty(tableId)) {
            LogHelper.info(String.format("setTableDBPin tableId isEmpty"));
            return null;
        }
        TableDbManager dbHelper = TableDbManager.getInstance(context);

        TableDB item = dbHelper.queryTableByCode(tableId);

        if (item == null) {
            LogHelper.info(String.format("setTableDBPin 未查找到指定桌台 tableId = %s", tableId));
            // Besides logging, an unknown table posts a BizMessageEvent with code 110 and the id
            // on the default EventBus; the bean is then skipped.
            de.greenrobot.event.EventBus.getDefault().post(new BizMessageEvent(110, tableId));

            return null;
        }
        List<TableDB> results = new ArrayList<TableDB>();
        if (extInfo != null) {
            // With more than one ext entry each one becomes its own row with id "tableId#i", for
            // example "A1#0" and "A1#1", and a status derived from that entry. The first entry
            // takes over the stored row; each further entry is a new row copying its table config.
            if (extInfo.size() > 1) {
                List<Table.TableExtInfo> subList = new ArrayList<>();
                for (int i = 0; i < extInfo.size(); i++) {
                    Table.TableExtInfo safeItem = extInfo.get(i);
                    if (i > 0) {
                        // Copies name, capacities, other and fiStatus from the previous row
                        // object. Ext info and open time start empty and status starts at 0; the
                        // next lines replace these.
                        item = new TableDB(null, tableId, item.getTableName(), item.getCapacityMin(),
                                item.getCapacityMax(), "", item.getOther(), item.getFiStatus(), "", 0);
                    }
                    item.setTableId(String.format("%s#%d", tableId, i));//拆成小份的桌台
                    // Each split row takes its status from its own entry through
                    // TableStatusHelper.getZoneType, not from the status argument.
                    item.setStatus(TableStatusHelper.getZoneType(safeItem.getStatus()));
                    // subList is reused across iterations, so it is cleared to hold only the
                    // current entry before serializing.
                    subList.clear();
                    subList.add(safeItem);
                    item.setExt_info(new Gson().toJson(subList, new TypeToken<List<Table.TableExtInfo>>() {
                    }.getType()));
                    item.setOpenTime(safeItem.getCreate_time());
                    results.add(item);
                }
            } else {
                item.setTableId(tableId);
                item.setStatus(status);
                item.setExt_info(new Gson().toJson(extInfo, new TypeToken<List<Table.TableExtInfo>>() {
                }.getType()));
                // Here extInfo has at most one entry; an empty list, like a null one, keeps the open time.
                if (!extInfo.isEmpty())
                    item.setOpenTime(extInfo.get(0).getCreate_time());
                results.add(item);
            }
        } else {
            // No ext list: the row takes the given status and empty ext info, and its stored open
            // time is left unchanged.
            item.setStatus(status);
            item.setExt_info("");
            results.add(item);
        }
        return results;
    }

    /**
     * func 保存桌台状态到数据库
     *
     * @param statusBean
     */
    public void saveTableStatus(Context context, int status, TableStatusData.TableStatusBean statusBean) {
        if (statusBean == null) {
            return;
        }
        // A null result, from an empty id or an unknown table, means nothing is inserted.
        List<TableDB> tableDbs = buildTableDbList(context, status, statusBean);
        if (tableDbs != null) {
            TableDbManager dbHelper = TableDbManager.getInstance(context);
            dbHelper.insertTableList(tableDbs);
        }
    }

    /**
     * func 保存桌台状态到数据库
     *
     * @param beans
     */
    public void saveTableStatusList(Context context, int status, List<TableStatusData.TableStatusBean> beans) {
        if(beans == null || beans.size()==0){
            return ;
        }
        List<TableDB> tableDbs=new ArrayList<>();
        List<Long> tableIds=new ArrayList<>();
        for (TableStatusData.TableStatusBean statusBean : beans) {
            List<TableDB> tableDbList = buildTableDbList(context, status, statusBean);
            if (tableDbList != null) {
                tableDbs.addAll(tableDbList);
            }
        }
        TableDbManager dbHelper = TableDbManager.getInstance(context);
        // Beans that resolved to no rows are skipped. All rows go in one insertTableList call,
        // which may receive an empty list.
        dbHelper.insertTableList(tableDbs);
    }

    public void saveAllTableStatus(Context context, TableStatusData data) {
        // Each bean list is saved under its status code: 1 unusable, 2 usable, 3 beFree, 4 occupy.
        // data must be non-null; a null or empty list is skipped by saveTableStatusList.
        saveTableStatusList(context,1, data.getUnusable());
        saveTableStatusList(context,2, data.getUsable());
        saveTableStatusList(context,3, data.getBeFree());
        saveTableStatusList(context,4, data.getOccupy());
    }

    /**
     * 保存所有桌台信息到数据库
     *
     * @param
     * @param tableInfos
     */
    public void saveTableInfos(Context context, List<Table.TableInfo> tableInfos) {
        ArrayList<TableDB> tables = new ArrayList<>();
        for (Table.TableInfo tableInfo : tableInfos) {
            // Fresh config rows carry empty ext info, an empty open time and status 0. No display
            // section queries status 0, so these rows do not appear in getTableListForDisplay
            // until a status save sets a code from 1 to 4.
            tables.add(new TableDB(null, tableInfo.getTableId(), tableInfo.getTableName(),
                    tableInfo.getCapacityMin(), tableInfo.getCapacityMax(), "",
                    tableInfo.getOther(), tableInfo.getFiStatus(), "", 0));
        }
        saveTableDbs(context,tables);
    }

    /**
     * 数据库保存店铺中所有桌台信息
     * @param context
     * @param tables
     */
    private static void saveTableDbs(Context context,ArrayList<TableDB> tables) {
       TableDbManager dbHelper=TableDbManager.getInstance(context);
       dbHelper.insertTables(tables);
    }

    /**
     * 更新数据库中单张桌台配置信息
     * @param context
     * @param tableId
     * @param tableInfo
     */
    public void updateTableConfig(Context context,String tableId,Table.TableInfo tableInfo) {
        if (tableInfo == null) {
            LogHelper.info("updateTableConfig >>>>>  tableInfo is null");
            return;
        }
        TableDbManager dbHelper = TableDbManager.getInstance(context);
        // An existing row keeps its status, ext info and open time; only the config fields are
        // overwritten.
        TableDB item = dbHelper.queryTableByCode(tableId);
        if (item != null) {
            item.setCapacityMax(tableInfo.getCapacityMax());
            item.setCapacityMin(tableInfo.getCapacityMin());
            item.setTableName(tableInfo.getTableName());
            item.setOther(tableInfo.getOther());
            item.setFiStatus(tableInfo.getFiStatus());

        }
        else {
            // A missing row is built from tableInfo's own id, not from the tableId argument, and
            // is passed to updateTable just like an existing row.
            item =new TableDB(null, tableInfo.getTableId(), tableInfo.getTableName(),
                    tableInfo.getCapacityMin(), tableInfo.getCapacityMax(), "",
                    tableInfo.getOther(), tableInfo.getFiStatus(), "", 0);
        }
        dbHelper.updateTable(item);
    }


    public int countByStatus(Context context, int status) {
        TableDbManager dbHelper = TableDbManager.getInstance(context);
        return dbHelper.countTablesByStatus(status);
    }


    /**
     * func 查询所有桌台，用于界面显示
     */
    public ArrayList<TableDB> getTableListForDisplay(Context context,boolean hideNonFree) {
       TableDbManager dbHelper = TableDbManager.getInstance(context);

        // Sections are fetched by status code and laid out in the order 1, 3, then 2 and 4.
        List<TableDB> unuse = dbHelper.queryTablesByStatus(1);
        List<TableDB> used = dbHelper.queryTablesByStatus(3);
        List<TableDB> use = dbHelper.queryTablesByStatus(2);
        List<TableDB> occupy = dbHelper.queryTablesByStatus(4);

        ArrayList<TableDB> output = new ArrayList<TableDB>();

        // cursor tracks the size of output, so each add at cursor appends a header just ahead of
        // its rows. Example: two status-1 rows and three status-3 rows give a header at 0, rows at
        // 1 and 2, a header at 3 and rows at 4 to 6.
        int cursor = 0;
        TableDB title = new TableDB();
        // Header rows are blank TableDB objects carrying a DeskTitle with the section title, the
        // empty-section message, the section number and the row count. A section with no rows
        // still gets its header.
        title.setDeskTitle(new DeskTitle("空闲桌位", "暂无空闲座位", 1, unuse.size()));
        output.add(cursor, title);
        cursor += 1;

        cursor += unuse.size();
        output.addAll(unuse);


        title = new TableDB();
        title.setDeskTitle(new DeskTitle("即将空闲桌位", "暂无即将空闲座位", 2, used.size()));
        output.add(cursor, title);
        cursor += 1;

        cursor += used.size();
        output.addAll(used);

        // Statuses 2 and 4 are added only when hideNonFree is true; when it is false, the output
        // ends after the status-3 section.
        if(hideNonFree) {

            title = new TableDB();
            title.setDeskTitle(new DeskTitle("非空闲桌位", "暂无非空闲座位", 3, use.size()));
            output.add(cursor, title);
            cursor += 1;

            cursor += use.size();
            output.addAll(use);

            title = new TableDB();
            title.setDeskTitle(new DeskTitle("占用桌位", "暂无占用座位", 4, occupy.size()));
            output.add(cursor, title);
            cursor += 1;

            cursor += occupy.size();
            output.addAll(occupy);
        }
        return output;
    }


    public List<Table.TableExtInfo> parseExtInfo(TableDB db) {
        if (db == null)
            return null;
        // Gson returns null for a null or empty string, so rows saved with empty ext info, such as
        // those built by saveTableInfos, parse to null.
        return new Gson().fromJson(db.getExt_info(), new TypeToken<List<Table.TableExtInfo>>() {
        }.getType());
    }

    public String toExtInfoJson(Table.TableExtInfo item) {
        if (item == null)
            return "";
        // A single item is serialized as a one-entry list, the form parseExtInfo reads back.
        return new Gson().toJson(Collections.singletonList(item), new TypeToken<List<Table.TableExtInfo>>() {
        }.getType());
    }

    public TableDB findTable(Context context, String tableId) {
        TableDbManager dbHelper = TableDbManager.getInstance(context);
        return dbHelper.queryTableByCode(tableId);
    }


    public void deleteTable(Context context, String tableId) {
        TableDB table = findTable(context, tableId);
        if (table == null) {
            LogHelper.verbose("未查询到指定桌台 tableId = " + tableId);
            return;
        }
        TableDbManager dbHelper = TableDbManager.getInstance(context);
        dbHelper.deleteTable(table);
    }

    public static void clearTables(Context context) {
        TableDbManager dbHelper = TableDbManager.getInstance(context);
        dbHelper.deleteAllTables();
    }


    public List<TableDB> splitTable(TableDB rawTable) {
        List<Table.TableExtInfo> extInfo = parseExtInfo(rawTable);
        List<TableDB> output = new ArrayList<TableDB>();

        // Rows with no ext list or a single entry are not split; the caller gets an empty list,
        // not a one-item list.
        if (extInfo == null || extInfo.size()<=1) {
            return output;
        }
        for (int i = 0; i < extInfo.size(); i++) {
            Table.TableExtInfo safeItem = extInfo.get(i);
            // Each slot is its own copy of rawTable holding one ext item.
            output.add(new TableDB(rawTable.getId(), rawTable.getTableId(), rawTable.getTableName(),
                    rawTable.getCapacityMin(), rawTable.getCapacityMax(), toExtInfoJson(safeItem),
                    rawTable.getOther(), rawTable.getFiStatus(), rawTable.getOpenTime(), rawTable.getStatus()));
        }
        return output;
    }

    public void reopenDatabase(Context context) {
        TableDbManager dbHelper = TableDbManager.getInstance(context);
        dbHelper.deleteEscapedTables();
    }
    /**
     * 上报绑定数据
     *
     * @param qNum       队号
     * @param tableDbs 桌台详情
     */
    public void reportTableBind(QNum qNum, List<TableDB> tableDbs) {
        QNum q= qNum;
        // Without a queue number there is no serial id to bind, so nothing is sent.
        if (q == null) {
            LogHelper.info("reportTableBind  qNum == null");
            return;
        }
        BindTableRequest bindTableRequest=new BindTableRequest();
        List<BindTableRequest.TabBindInfo> tabBindInfos=new ArrayList<>();
        for (TableDB tableDb : tableDbs) {
            // One bind entry per row. All entries share the queue's serial id and the current shop
            // id, but the bind time is formatted separately for each entry.
            BindTableRequest.TabBindInfo tabBindInfo=new BindTableRequest.TabBindInfo();
            tabBindInfo.setTableId(tableDb.getTableId());
            tabBindInfo.setBindType(UdpClient.shopType);
            tabBindInfo.setBindTime(TimeUtil.formatNow());
            tabBindInfo.setSerialId(String.valueOf(q.serialId));
            tabBindInfo.setShopId(QueueGlobal.getCurrentShop().getShopID());
            tabBindInfos.add(tabBindInfo);
        }
        // The session token is read from GlobalStore under sessionId, defaulting to an empty
        // string. The whole batch is sent in a single bindTable call.
        bindTableRequest.setToken(GlobalStore.getString("sessionId",""));
        bindTableRequest.setTabBind(tabBindInfos);
        BindTableHelper.bindTable(bindTableRequest);
    }
}
