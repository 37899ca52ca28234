/*
 * One PK history entry: @SerializedName maps the JSON keys time and result onto pkTime and
 * pkResult, while shopName uses its field name.
 */
package com.mw.cw.member.model.pkdefalut;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PkHistory implements Serializable {

    private String shopName;

    /**
     * The field can be renamed freely, but changing this key stops the time value from being read.
     */
    @SerializedName("time")
    private String pkTime;

    @SerializedName("result")
    private int pkResult;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPkTime() {
        return pkTime;
    }

    public void setPkTime(String pkTime) {
        this.pkTime = pkTime;
    }

    public int getPkResult() {
        return pkResult;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }
}
