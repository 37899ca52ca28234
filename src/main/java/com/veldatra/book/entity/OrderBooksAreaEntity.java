package com.veldatra.book.entity;

import java.io.Serializable;

/**
 * A booking area (row of orderbooksarea); indexs orders the areas, isOrder marks an area open to bookings.
 */
public class OrderBooksAreaEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int areaId;
    private String areaName;
    private int indexs;
    private int isOrder;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getIndexs() {
        return indexs;
    }

    public void setIndexs(int indexs) {
        this.indexs = indexs;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }
}
