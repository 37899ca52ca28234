package com.mw.cw.analysis.sdk.entity;

import java.util.ArrayList;

/**
 * 某一天的全部事件计数
 */
public class MwDayEvent {
    private String date;
    private ArrayList<MwEvent> data;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<MwEvent> getData() {
        return data;
    }

    public void setData(ArrayList<MwEvent> data) {
        this.data = data;
    }
}
