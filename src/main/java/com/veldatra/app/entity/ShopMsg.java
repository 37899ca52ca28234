package com.veldatra.app.entity;

import java.io.Serializable;

/**
 * A message from the shop's server: state 1 is unread, 2 read; a message with a detail address
 * opens it when tapped.
 */
public class ShopMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int state;
    private String time;
    private String title;
    private String content;
    private String detailUrl;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
