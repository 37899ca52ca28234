package com.mw.queue.table.ui;

import com.mw.queue.table.TableStatusData;

import java.util.List;

/**
 * 桌台状态视图
 */

public interface TableStatusView {
    /**
     * Implementations receive the tables to render; the other methods switch between progress,
     * message, error, empty and status states.
     */
    void showTables(List<TableStatusData.TableStatusBean> tables);

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    void showError(String errorMessage);

    void showEmpty();

    void showStatus(int type, String text);
}
