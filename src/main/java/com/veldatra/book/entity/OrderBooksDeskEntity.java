/*
 * Holds one desk's settings (area, people limits, minimum price, deposit) plus the list of orders
 * shown on it, and derives a cached summary from that list. createHasValidOrder walks the list
 * once and fills the status and kind maps, the valid-order count, the last valid position and the
 * prepay, coupon and paying flags. A null hasValid marks that summary as stale. hasValidOrder
 * triggers the computation, resetHasValid and resetShowOrderList mark it stale again, and
 * statusIsAgree and kindIsAgree match filter keys against the maps, so they need a computation to
 * have run first.
 */
package com.veldatra.book.entity;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.OpenKeyUtil;

@SuppressLint("ParcelCreator")
public class OrderBooksDeskEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The 23x codes are keys of orderStatusMap and the 24x codes are keys of orderKindMap; the
     * stored value is always 1, and only key presence matters.
     */
    public final static int CON_HASORDER = 231;// 有排队
    public final static int CON_EMPTYDESK = 232;// 空桌
    public final static int CON_ZHANZHUO = 233;// 占桌
    public final static int CON_CANCLE = 234;// 作废
    public final static int CON_KIND_PREMONEY = 241; //预付款
    public final static int CON_KIND_ONLINE = 242; //线上订单
    public final static int CON_KIND_ISSURE = 243; //待确认
    public final static int CON_KIND_SAVE = 244; //储存单
    public final static int CON_KIND_COUPON = 245; //优惠卷

    private int deskId;
    private String deskNum;
    private int areaId;
    private String areaName;
    private int maxPeopleNum;
    private int minPeopleNum;
    private double minPrice;
    private String remark;
    private int isBox;
    private int isOrder;
    private double deposit;
    //当前桌号的订单
    private ArrayList<OrderBooksEntity> showOrderList = null;
    private int indexs = 0;
    private String updateDzLock;
    private int validOrderCount = 0;
    /**
     * Three states: null means the summary fields below are stale and will be rebuilt on the next
     * createHasValidOrder; true or false is the cached result.
     */
    private Boolean hasValid = null;
    /**
     * Stays -1 when no order is valid with a non-zero people count.
     */
    private int lastVaildOrderPosition = -1;
    private HashMap<Integer, Integer> orderStatusMap = null;
    private HashMap<Integer, Integer> orderKindMap = null;
    public boolean isPhoneOrder = false;
    private boolean isPreMoney = false;
    private boolean isCoupon = false;
    public boolean isPayIng = false;

    public boolean isCoupon() {
        return isCoupon;
    }

    public boolean isPreMoney() {
        return isPreMoney;
    }

    public boolean isPhoneOrder() {
        return isPhoneOrder;
    }

    public void setIsPhoneOrder(boolean b) {
        isPhoneOrder = b;
    }

    public void setHasValid(Boolean hasValid) {
        this.hasValid = hasValid;
    }

    public void setPayIng(boolean payIng) {
        this.isPayIng = payIng;
    }

    public boolean isPayIng() {
        return isPayIng;
    }

    public boolean showListIsEmpty() {
        return showOrderList == null || showOrderList.isEmpty();
    }

    /**
     * Returns true as soon as any key of the condition map is present in orderStatusMap; the
     * condition's string values are ignored, and an empty condition gives false. orderStatusMap is
     * null until createHasValidOrder has run once, so call hasValidOrder first.
     */
    public boolean statusIsAgree(HashMap<Integer, String> condtion) {
        Iterator<Map.Entry<Integer, String>> item = condtion.entrySet().iterator();
        boolean isAgree = false;
        Integer index;
        while (item.hasNext()) {
            Map.Entry<Integer, String> entry = item.next();
            index = entry.getKey();
            if (orderStatusMap.containsKey(index)) {
                isAgree = true;
                break;
            }
        }
        return isAgree;
    }

    /**
     * Same key-presence test as statusIsAgree, but against orderKindMap, with the same need for a
     * prior computation.
     */
    public boolean kindIsAgree(HashMap<Integer, String> condtion) {
        Iterator<Map.Entry<Integer, String>> item = condtion.entrySet().iterator();
        boolean isAgree = false;
        Integer index;
        while (item.hasNext()) {
            Map.Entry<Integer, String> entry = item.next();
            index = entry.getKey();
            if (orderKindMap.containsKey(index)) {
                isAgree = true;
                break;
            }
        }
        return isAgree;
    }

    public int getLastVaildOrderPosition() {
        return lastVaildOrderPosition;
    }

    /**
     * Does nothing while hasValid is non-null, so the cached summary is reused until resetHasValid
     * clears it. Example: orders with status 5, then status 1 with 4 people, then status 1 with 0
     * people give count 2, last position 1, hasValid true, and status keys CON_CANCLE,
     * CON_HASORDER and CON_ZHANZHUO.
     */
    public void createHasValidOrder() {
        if (hasValid == null) {
            if (orderStatusMap == null) {
                orderStatusMap = new HashMap<>();
            } else {
                orderStatusMap.clear();
            }
            if (orderKindMap == null) {
                orderKindMap = new HashMap<>();
            } else {
                orderKindMap.clear();
            }
            int count = 0;
            int lastPostion = -1;
            int status;
            boolean valid = false;
            // These flags are cleared before the scan so a rebuild cannot keep a true left from an
            // earlier list.
            isPreMoney = false;
            isPayIng = false;
            isCoupon = false;

            // An empty or null list records only CON_EMPTYDESK and leaves hasValid false, count 0
            // and position -1.
            if (showListIsEmpty()) {//表示空桌
                orderStatusMap.put(CON_EMPTYDESK, 1);

            } else {
                for (int i = 0, len = showOrderList.size(); i < len; i++) {
                    OrderBooksEntity order = showOrderList.get(i);
                    status = order.getStatus();
                    if (status != 5) {//作废
                        valid = true;
                        count += 1;
                        // Orders with zero people still count as valid but never move the last
                        // position.
                        if (order.getPeopleCount() != 0) {
                            lastPostion = i;
                        }
                    }
                    if (status == 5) {
                        orderStatusMap.put(CON_CANCLE, 1);
                    } else {
                        if (order.getPeopleCount() == 0) {
                            orderStatusMap.put(CON_ZHANZHUO, 1);
                        } else {
                            orderStatusMap.put(CON_HASORDER, 1);
                        }
                    }
                    if (order.getPrepayAmount() != 0) {
                        isPreMoney = true;
                        orderKindMap.put(CON_KIND_PREMONEY, 1);
                    }
                    if (order.getCouponPrice() != 0) {//优惠卷
                        isCoupon = true;
                        orderKindMap.put(CON_KIND_COUPON, 1);
                    }
                    // Only depositStatus 1 sets the flag; nothing in the scan turns it back off
                    // once set.
                    if (order.getDepositStatus() == 1)
                        isPayIng = true;
                    // OpenKeyUtil decides from the order's open key whether the online kind is
                    // recorded.
                    if (OpenKeyUtil.isValidKey(order.getOpenKey())) {
                        orderKindMap.put(CON_KIND_ONLINE, 1);
                    }

                    if (order.getIsSure() == 2) {
                        orderKindMap.put(CON_KIND_ISSURE, 1);
                    }
                    if (status == 7) {
                        orderKindMap.put(CON_KIND_SAVE, 1);
                    }

                }
            }
            hasValid = valid;
            validOrderCount = count;
            lastVaildOrderPosition = lastPostion;
        }
    }

    /**
     * Builds the summary if stale, then unboxes hasValid, which the computation has just set.
     */
    public boolean hasValidOrder() {
        createHasValidOrder();
        return hasValid;
    }

    public int getValidOrderCount() {
        return validOrderCount;
    }

    public boolean validOrderIsNull() {
        return hasValid == null;
    }

    public void resetHasValid() {
        hasValid = null;
    }

    /**
     * Drops the list and marks the summary stale, so the next hasValidOrder reports an empty desk.
     */
    public void resetShowOrderList() {
        showOrderList = null;
        resetHasValid();
    }

    public ArrayList<OrderBooksEntity> getShowOrderList() {
        return showOrderList;
    }

    /**
     * Leaves the cached summary untouched; call resetHasValid afterwards so the next hasValidOrder
     * reflects the new list.
     */
    public void setShowOrderList(ArrayList<OrderBooksEntity> orders) {
        this.showOrderList = orders;
    }

    public String getUpdateDzLock() {
        return updateDzLock;
    }

    public void setUpdateDzLock(String updateDzLock) {
        this.updateDzLock = updateDzLock;
    }


    public int getDeskId() {
        return deskId;
    }

    public void setDeskId(int deskId) {
        this.deskId = deskId;
    }

    public String getDeskNum() {
        return deskNum;
    }

    public void setDeskNum(String deskNum) {
        this.deskNum = deskNum;
    }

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

    public int getMaxPeopleNum() {
        return maxPeopleNum;
    }

    public void setMaxPeopleNum(int maxPeopleNum) {
        this.maxPeopleNum = maxPeopleNum;
    }

    public int getMinPeopleNum() {
        return minPeopleNum;
    }

    public void setMinPeopleNum(int minPeopleNum) {
        this.minPeopleNum = minPeopleNum;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsBox() {
        return isBox;
    }

    public void setIsBox(int isBox) {
        this.isBox = isBox;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public void setIndexs(int indexs) {
        this.indexs = indexs;
    }

    public int getIndexs() {
        return indexs;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    @Override
    public String toString() {
        return "OrderBooksDeskEntity [deskId=" + deskId + ", deskNum=" + deskNum + ", areaId=" + areaId
                + ", areaName=" + areaName + ", maxPeopleNum=" + maxPeopleNum + ", minPeopleNum=" + minPeopleNum
                + ", minPrice=" + minPrice + ", remark=" + remark + ", isBox=" + isBox + ", isOrder=" + isOrder
                + ", deposit=" + deposit + "]";
    }

    @Override
    public OrderBooksDeskEntity clone() {
        OrderBooksDeskEntity desk = new OrderBooksDeskEntity();
        desk.setDeskId(deskId);
        desk.setDeskNum(deskNum);
        desk.setAreaId(areaId);
        desk.setAreaName(areaName);
        desk.setMaxPeopleNum(maxPeopleNum);
        desk.setMinPeopleNum(minPeopleNum);
        desk.setMinPrice(minPrice);
        desk.setRemark(remark);
        desk.setIsBox(isBox);
        desk.setIsOrder(isOrder);
        desk.setDeposit(deposit);
        desk.setIndexs(indexs);
        // ArrayList.clone is shallow, so both desks share the same OrderBooksEntity objects while
        // holding separate lists.
        if (showOrderList != null)
            desk.setShowOrderList((ArrayList<OrderBooksEntity>) showOrderList.clone());
        desk.setUpdateDzLock(updateDzLock);
        // The cache state is copied too, so the copy reuses the same summary and does not
        // recompute until reset. The maps are copied into new HashMaps so later rebuilds on either
        // desk do not affect the other.
        desk.setHasValid(hasValid);
        desk.validOrderCount = validOrderCount;
        desk.lastVaildOrderPosition = lastVaildOrderPosition;
        if (orderStatusMap != null)
            desk.orderStatusMap = new HashMap<>(orderStatusMap);
        if (orderKindMap != null)
            desk.orderKindMap = new HashMap<>(orderKindMap);
        desk.isPreMoney = isPreMoney;
        desk.isCoupon = isCoupon;
        desk.isPayIng = isPayIng;
        return desk;
    }
}
