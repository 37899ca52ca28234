/*
 * Serializable request body that binds tables: a session token plus a list of entries, each naming
 * the shop, serial id, table id, bind time as a string and a numeric source type.
 */
package com.mw.queue.request;

import java.io.Serializable;
import java.util.List;

public class BindTableRequest implements Serializable{

    private String token;
    private List<TabBindInfo> tabBind;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<TabBindInfo> getTabBind() {
        return tabBind;
    }

    public void setTabBind(List<TabBindInfo> tabBind) {
        this.tabBind = tabBind;
    }

    /**
     * One binding entry with plain getters and setters and no validation, so bindType can hold any
     * int even though only the four TABLE_SOURCE_* constants are defined.
     */
    public static class TabBindInfo implements Serializable{

        /**
         * Source codes run 0 through 3 and are stored as bindType.
         */
        public static final int TABLE_SOURCE_PAIDUI = 0;
        public static final int TABLE_SOURCE_MEIYIDIAN = 1;
        public static final int TABLE_SOURCE_LAIKE = 2;
        public static final int TABLE_SOURCE_MEIXIAOYI = 3;


        private String shopId;
        private String serialId;
        private String tableId;
        private String bindTime;
        private int bindType;//one of the TABLE_SOURCE_* values

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getSerialId() {
            return serialId;
        }

        public void setSerialId(String serialId) {
            this.serialId = serialId;
        }

        public String getTableId() {
            return tableId;
        }

        public void setTableId(String tableId) {
            this.tableId = tableId;
        }

        public String getBindTime() {
            return bindTime;
        }

        public void setBindTime(String bindTime) {
            this.bindTime = bindTime;
        }

        public int getBindType() {
            return bindType;
        }

        public void setBindType(int bindType) {
            this.bindType = bindType;
        }
    }

}
