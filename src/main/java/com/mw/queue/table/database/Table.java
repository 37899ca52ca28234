package com.mw.queue.table.database;

import java.io.Serializable;

/**
 * 桌台系统返回的餐桌数据
 */
public class Table implements Serializable {

    /**
     * 餐桌配置（getAllTable / getTableById）
     */
    public static class TableInfo implements Serializable {
        private String tableId;
        private String tableName;
        private int capacityMin;
        private int capacityMax;
        private String other;
        private int fiStatus;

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

        public String getOther() {
            return other;
        }

        public int getFiStatus() {
            return fiStatus;
        }
    }

    /**
     * 餐桌业务状态（getTableBiz / getTableBizById / openTable）
     */
    public static class TableExtInfo implements Serializable {
        private int status;
        private String number;
        private String remark;
        private String create_time;
        private String reserve_name;
        private String reserve_phone;
        private String reserve_time;

        public int getStatus() {
            return status;
        }

        public String getNumber() {
            return number;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getReserve_name() {
            return reserve_name;
        }

        public String getReserve_phone() {
            return reserve_phone;
        }

        public String getReserve_time() {
            return reserve_time;
        }
    }
}
