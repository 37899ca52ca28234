package com.mw.queue.table.ui;

import java.io.Serializable;

/**
 * 桌台列表的分区标题
 */
public class DeskTitle implements Serializable {

    private String title;
    private String warn;
    private int type;
    private int count;

    public DeskTitle(String title, String warn, int type, int count) {
        this.title = title;
        this.warn = warn;
        this.type = type;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getWarn() {
        return warn;
    }

    public int getCount() {
        return count;
    }
}
