package com.mw.cw.analysis.sdk.entity;

/**
 * 一天内某个事件的计数 (stat.db)
 */
public class MwEvent {
    private Long id;
    private String eventId;
    private long count;
    private String date;

    public MwEvent() {
    }

    public MwEvent(Long id, String eventId, long count, String date) {
        this.id = id;
        this.eventId = eventId;
        this.count = count;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
