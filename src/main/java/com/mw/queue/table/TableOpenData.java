/*
 * Serializable payload for opening tables, carrying a list of table status entries that reuse
 * TableStatusData's bean type.
 */
package com.mw.queue.table;

import java.io.Serializable;
import java.util.List;

/**
 * 开台
 */

public class TableOpenData implements Serializable{
    private List<TableStatusData.TableStatusBean> tables;

    public List<TableStatusData.TableStatusBean> getTables() {
        return tables;
    }

    public void setTables(List<TableStatusData.TableStatusBean> tables) {
        this.tables = tables;
    }
}
