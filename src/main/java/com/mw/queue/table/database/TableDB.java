package com.mw.queue.table.database;

import com.mw.queue.table.ui.DeskTitle;

import java.io.Serializable;

/**
 * tables.db 中的一张餐桌；deskTitle 不为空时是列表中的分区标题行（不入库）
 */
public class TableDB implements Serializable {

    private Long id;
    private String tableId;
    public String tableName;
    private int capacityMin;
    private int capacityMax;
    private String ext_info;
    private String other;
    private int fiStatus;
    private String openTime;
    private int status;
    private int sortIndex;

    /** 不入库 */
    private transient DeskTitle deskTitle;
    /** 不入库 */
    private transient boolean select;

    public TableDB() {
    }

    public TableDB(Long id, String tableId, String tableName, int capacityMin, int capacityMax, String ext_info,
                   String other, int fiStatus, String openTime, int status) {
        this.id = id;
        this.tableId = tableId;
        this.tableName = tableName;
        this.capacityMin = capacityMin;
        this.capacityMax = capacityMax;
        this.ext_info = ext_info;
        this.other = other;
        this.fiStatus = fiStatus;
        this.openTime = openTime;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getCapacityMin() {
        return capacityMin;
    }

    public void setCapacityMin(int capacityMin) {
        this.capacityMin = capacityMin;
    }

    public int getCapacityMax() {
        return capacityMax;
    }

    public void setCapacityMax(int capacityMax) {
        this.capacityMax = capacityMax;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getFiStatus() {
        return fiStatus;
    }

    public void setFiStatus(int fiStatus) {
        this.fiStatus = fiStatus;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public DeskTitle getDeskTitle() {
        return deskTitle;
    }

    public void setDeskTitle(DeskTitle deskTitle) {
        this.deskTitle = deskTitle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
