/*
 * Pairs a name with a time string, and compareTo parses both times and ranks the later one first,
 * so Collections.sort puts the newest entries at the front.
 */
package com.mw.queue.table.ui;

import android.support.annotation.NonNull;

import java.util.Date;

import unnamed.DateFormatUtil;

/*
    空位提醒界面数据实体
 */

public class TableTimeEntry implements Comparable {
    public String name;
    public String time;
    public TableTimeEntry(String name, String time) {
        this.name = name;
        this.time = time;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        TableTimeEntry that = (TableTimeEntry)another;
        // Both times are parsed with this pattern, and equal instants return 0, so the stable
        // Collections.sort keeps their order.
        String entryTime = "yyyy-MM-dd HH:mm:ss";

        Date leftTime = DateFormatUtil.parse(this.time, entryTime);
        Date rightTime = DateFormatUtil.parse(that.time, entryTime);

        if (leftTime.getTime() > rightTime.getTime()) {
            return -1;
        } else if (leftTime.getTime() < rightTime.getTime()) {
            return 1;
        }

        return 0;
    }
}
