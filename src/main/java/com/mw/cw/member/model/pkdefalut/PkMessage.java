/*
 * Serializable PK outcome holding both shop names, a result code and a count, plus a fixed message
 * id that getMessageId returns.
 */
package com.mw.cw.member.model.pkdefalut;

import java.io.Serializable;

public class PkMessage implements Serializable{

    public static final int MESSAGE_ID = 40010;
    private String shopName;
    private String sname;
    private int pkResult;
    private int num;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getPkResult() {
        return pkResult;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Joins the two shop names and pkResult with fixed labels; num is left out, and an unset name
     * prints as null.
     */
    @Override
    public String toString() {
        return "pk商户"+shopName+"被pk商户"+sname+"pk结果"+pkResult;
    }

    /**
     * Static, so the id can be read without an instance.
     */
    public static int getMessageId(){
        return MESSAGE_ID;
    }
}
