package com.mw.queue.table.ui;

import java.io.Serializable;
import java.util.List;

/**
 * openTable 请求参数
 */
public class TableOpenParams implements Serializable {

    private String queueNumber;
    private List<OpenInfo> table;

    public void setQueueNumber(String queueNumber) {
        this.queueNumber = queueNumber;
    }

    public void setTable(List<OpenInfo> table) {
        this.table = table;
    }

    public static class OpenInfo implements Serializable {
        private String tableId;
        private int peopleNum;

        public OpenInfo(String tableId, int peopleNum) {
            this.tableId = tableId;
            this.peopleNum = peopleNum;
        }
    }
}
