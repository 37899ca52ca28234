package com.mw.queue.table.ui;

import com.mw.queue.table.TableStatusData;

import java.util.List;

/**
 * 桌台状态视图
 */

public interface TableStatusView {
    /**
     * Callbacks of TableTcpClient, called once the reply has been stored by TableStatusDbManager.
     */
    void onTableOpened(List<TableStatusData.TableStatusBean> tables);

    void onConfigUpdated();

    void onStatusListFetched();

    void onSpecificTableConfig(String tableId);

    void onSpecificTableStatus(String tableId);

    void onConnected();

    void onError(int code, String errMsg);
}
