/*
 * Wraps a greenDAO database file "tables.db" of TableDB rows behind a lazily built singleton. The
 * constructor opens a writable database, starts a session and takes the table DAO from it, and
 * every table method then reads or writes through that DAO. The DAO sits in a static field, so the
 * static deleteEscapedTables works only after getInstance has run once. Writes use
 * insert-or-replace, so a row whose key is already stored is overwritten rather than added again.
 */
package com.mw.queue.table.database;

import android.content.Context;

import com.mw.queue.db.greendao.DaoMaster;
import com.mw.queue.db.greendao.DaoSession;
import com.mw.queue.db.greendao.TableDBDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 餐桌DB管理
 */

public class TableDbManager {

    private static TableDbManager instance;

    /**
     * Static so that deleteEscapedTables can reach it; it stays bound to the first session even
     * after renewDaoSession.
     */
    private static TableDBDao tableDao;

    private DaoMaster daoMaster;

    private DaoSession daoSession;

    private TableDbManager(Context context) {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "tables.db", null);
        daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        tableDao = daoSession.getTableDBDao();
    }

    /**
     * Double-checked lazy creation; only the Context passed on the first call is used, later ones
     * are ignored.
     */
    public static TableDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TableDbManager.class) {
                if (instance == null) {
                    instance = new TableDbManager(context);
                }
            }
        }
        return instance;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Gives callers a new session; the table methods below keep using the DAO taken from the first
     * session.
     */
    public DaoSession renewDaoSession() {
        daoSession = daoMaster.newSession();
        return daoSession;
    }

    /**
     * 保存餐桌列表
     */
    public void insertTables(Iterable<TableDB> tableDBs) {
        tableDao.insertOrReplaceInTx(tableDBs);
    }

    /**
     * 根据餐桌状态查询DB餐桌列表
     */
    public List<TableDB> queryTablesByStatus(int status) {
        // Status is fixed by the where clause, so ordering by Status then SortIndex in effect
        // sorts by SortIndex ascending.
        return tableDao.queryBuilder()
                .where(TableDBDao.Properties.Status.eq(status))
                .orderAsc(TableDBDao.Properties.Status, TableDBDao.Properties.SortIndex)
                .list();
    }

    public int countTablesByStatus(int status) {
        // Loads the full matching list and counts it in memory.
        return queryTablesByStatus(status).size();
    }

    /**
     * 查询数据库所有餐桌列表
     */
    public List<TableDB> loadAllTables() {
        return tableDao.queryBuilder().list();
    }

    /**
     * 删除所有餐桌信息
     */
    public void deleteAllTables() {
        tableDao.deleteAll();
    }

    /**
     * 删除转义后的数据
     */
    public static void deleteEscapedTables(){
        // '#' is declared the escape character, so '#_' matches a literal underscore instead of
        // any single character: a TableId of "A_1" is deleted, "A1" is kept.
        List<TableDB> lstTableDbs = tableDao.queryRaw("WHERE " + TableDBDao.Properties.TableId.columnName + " LIKE ? ESCAPE '#'", "%#_%");
        System.out.println("list size = " + lstTableDbs.size());
        tableDao.deleteInTx(lstTableDbs);
    }

    /**
     * 更新DB餐桌
     */
    public void updateTable(TableDB tableDB) {
        tableDao.update(tableDB);
    }

    public void insertTableList(List<TableDB> tableDBs){
        tableDao.insertOrReplaceInTx(tableDBs);
    }

    /**
     * 更新餐桌信息
     */
    public void updateExtInfo(int tableID, String extInfo) {
        // Expects the row for tableID to exist; greenDAO's unique() gives null when none matches
        // and throws when several do.
        TableDB tableDB = tableDao.queryBuilder().where(TableDBDao.Properties.TableId.eq(tableID)).unique();
        tableDB.setExt_info(extInfo);
        updateTable(tableDB);
    }

    /**
     * 根据餐桌code查询餐桌
     */
    public TableDB queryTableByCode(String code){
        return tableDao.queryBuilder().where(TableDBDao.Properties.TableId.eq((Object) code)).unique();
    }

    /**
     * 根据餐桌信息删除餐桌
     */
    public void deleteTable(TableDB tableDB) {
        tableDao.delete(tableDB);
    }

    /**
     * 更新餐桌状态
     */
    public void updateTablesStatus(List<TableDB> tableDBs, int status) {
        List<TableDB> editedList = new ArrayList<>();
        for (TableDB dbEntity : tableDBs) {
            // Changes the caller's entities in place; the whole list is then written back in one
            // transaction by insert-or-replace.
            dbEntity.setStatus(status);
            editedList.add(dbEntity);
        }
        insertTableList(editedList);
    }
}
