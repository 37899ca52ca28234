/*
 * Serializable table status snapshot split into four lists whose names match the unusable, usable,
 * be-free and occupy zones defined in TableStatusHelper; each entry is a table id with its extra
 * info.
 */
package com.mw.queue.table;

import com.mw.queue.table.database.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 台标状态信息
 */

public class TableStatusData implements Serializable{

    private List<TableStatusBean> unusable;
    private List<TableStatusBean> usable;
    private List<TableStatusBean> beFree;
    private List<TableStatusBean> occupy;


    public List<TableStatusBean> getUnusable() {
        return unusable;
    }

    public void setUnusable(List<TableStatusBean> unusable) {
        this.unusable = unusable;
    }

    public List<TableStatusBean> getUsable() {
        return usable;
    }

    public void setUsable(List<TableStatusBean> usable) {
        this.usable = usable;
    }

    public List<TableStatusBean> getBeFree() {
        return beFree;
    }

    public void setBeFree(List<TableStatusBean> beFree) {
        this.beFree = beFree;
    }

    public List<TableStatusBean> getOccupy() {
        return occupy;
    }

    public void setOccupy(List<TableStatusBean> occupy) {
        this.occupy = occupy;
    }

    /**
     * One table's id and its extra info list.
     */
    public static class TableStatusBean implements Serializable{

        private String tableId;
        /**
         * The field is named ext_info while its accessors are getExtInfo and setExt_info, so code
         * matching by field name and code matching by accessor name see different names.
         */
        private List<Table.TableExtInfo> ext_info;

        public String getTableId() {
            return tableId;
        }

        public void setTableId(String tableId) {
            this.tableId = tableId;
        }

        public List<Table.TableExtInfo> getExtInfo() {
            return ext_info;
        }

        public void setExt_info(List<Table.TableExtInfo> ext_info) {
            this.ext_info = ext_info;
        }
    }

}
