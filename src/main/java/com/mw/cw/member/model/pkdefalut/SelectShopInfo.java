package com.mw.cw.member.model.pkdefalut;

import java.io.Serializable;

/**
 * A shop offered for a PK: its id, name and yesterday's new member count.
 */
public class SelectShopInfo implements Serializable {
    private int shopId;
    private String shopName;
    private int yestMemberNum;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getYestMemberNum() {
        return yestMemberNum;
    }

    public void setYestMemberNum(int yestMemberNum) {
        this.yestMemberNum = yestMemberNum;
    }
}
