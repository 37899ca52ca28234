/*
 * One PK comparison outcome: the result code, the names of both shops and a tip string, each read
 * and set through plain accessors.
 */
package com.mw.cw.member.model.pkdefalut;

import java.io.Serializable;

public class PkResultEntity implements Serializable {

    private int pkResult;
    private String pkedShopName;
    private String tip;
    private String pkShopName;

    public int getPkResult() {
        return pkResult;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }

    public String getPkedShopName() {
        return pkedShopName;
    }

    public void setPkedShopName(String pkedShopName) {
        this.pkedShopName = pkedShopName;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPkShopName() {
        return pkShopName;
    }

    public void setPkShopName(String pkShopName) {
        this.pkShopName = pkShopName;
    }
}
