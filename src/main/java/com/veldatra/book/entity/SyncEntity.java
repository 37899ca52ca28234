package com.veldatra.book.entity;

import java.io.Serializable;

/**
 * A booking operation waiting for upload (row of synctable): the url it goes to and its form data as JSON.
 */
public class SyncEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String url;
    private String mapdata;
    private String shopId;
    private String inserttime;
    private int type;
    private int localId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMapdata() {
        return mapdata;
    }

    public void setMapdata(String mapdata) {
        this.mapdata = mapdata;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getInserttime() {
        return inserttime;
    }

    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
