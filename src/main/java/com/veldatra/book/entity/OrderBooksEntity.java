/*
 * Holds one table reservation as a serializable bean and prints it as a ticket on a BasePrinter.
 * Most string getters and setters turn null into an empty string, and those getters store the
 * empty string back, so name, phone, desk and remark read through them are never null. clone
 * copies every field through the setters into a new instance. print checks the printer, then picks
 * a 58mm layout or a wider one. Both layouts add a print-time header only for the first ticket of
 * a batch, and both map a numeric size mode onto the printer's normal, middle and big text modes
 * through setPrintMode.
 */
package com.veldatra.book.entity;

import android.text.TextUtils;

import com.mw.printer.impl.BasePrinter;
import com.mw.tools.PrintFormat;

import java.io.IOException;
import java.io.Serializable;

import unnamed.DateUtils;

public class OrderBooksEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id; //id
    private String orderId;
    private String name;
    private int sex;
    private int userId;
    private String phone;
    private String deskId;//桌位id
    private String deskNum;//桌位(数字)
    private int afternoonOrNight;//上下午
    private int orderDate;//日期
    private int peopleCount;
    private String orderChannel;
    private int eatCount;
    private String orderTime; //具体时间
    private String remark;
    private int status;//状态
    private String syncTime; //同步时间
    private int isSync;//是否同步
    /**
     * Starts at -1 until a value is set; clone carries the value over unchanged.
     */
    private int localId = -1;// 预定的唯一类型id
    private int isAuto;
    private String eorderId;
    private String openKey;
    private String orderSource;
    private int toPhone;
    private int oopId;
    private String operatorName;
    private String inserttime;
    private int isSure;//是否提示
    private String localinserttime;//存本地时间
    private double prepayAmount = 0d;// 订桌预付金额
    private double purchaseAmount = 0d;// 最低消费金额
    private int isPush; //数据源是否来自于推送
    private String cancleCause;


    private String areaName;//区域名称
    private int position;//区域中的位置 或者是 桌位中的位置
    private int autoAccept;//判断是否即时接单
    private int depositStatus;
    private double couponPrice;//优惠券的价格

    private int voiceIgnore;

    private long receiveTime;

    private String shopName;//门店名称

    private int firstDeskIndex = 0;
    private int firstAreaIndex = 0;


    public int getFirstDeskIndex() {
        return firstDeskIndex;
    }

    public void setFirstDeskIndex(int firstDeskIndex) {
        this.firstDeskIndex = firstDeskIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public double getPrepayAmount() {
        return prepayAmount;
    }

    public void setPrepayAmount(double prepayAmount) {
        this.prepayAmount = prepayAmount;
    }

    public double getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(double purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getLocalinserttime() {
        return localinserttime;
    }

    public void setLocalinserttime(String localinserttime) {
        this.localinserttime = localinserttime;
    }

    public int getIsSure() {
        return isSure;
    }

    public void setIsSure(int isSure) {
        this.isSure = isSure;
    }

    /**
     * Builds a new object field by field instead of calling super.clone(), so any field added
     * later must also be copied here. As written, oopId, localinserttime, firstDeskIndex and
     * firstAreaIndex are copied as well.
     */
    @Override
    public OrderBooksEntity clone() {
        // Because the copy goes through the setters rather than raw fields, a null name, phone,
        // deskId, deskNum, remark, openKey, inserttime or cancleCause comes out as an empty string
        // in the copy, while the source keeps its null until its own getter runs. Numbers are
        // copied by value and strings are shared, which is enough because strings cannot be
        // changed in place.
        OrderBooksEntity orderBooksEntity = new OrderBooksEntity();
        orderBooksEntity.setId(id);
        orderBooksEntity.setOrderId(orderId);
        orderBooksEntity.setEorderId(eorderId);
        orderBooksEntity.setOpenKey(openKey);
        orderBooksEntity.setName(name);
        orderBooksEntity.setPeopleCount(peopleCount);
        orderBooksEntity.setEatCount(eatCount);
        orderBooksEntity.setSex(sex);
        orderBooksEntity.setUserId(userId);
        orderBooksEntity.setPhone(phone);
        orderBooksEntity.setDeskId(deskId);
        orderBooksEntity.setDeskNum(deskNum);
        orderBooksEntity.setOrderChannel(orderChannel);
        orderBooksEntity.setAfternoonOrNight(afternoonOrNight);
        orderBooksEntity.setOrderDate(orderDate);
        orderBooksEntity.setOrderTime(orderTime);
        orderBooksEntity.setRemark(remark);
        orderBooksEntity.setOrderSource(orderSource);
        orderBooksEntity.setToPhone(toPhone);
        orderBooksEntity.setStatus(status);
        orderBooksEntity.setSyncTime(syncTime);
        // Assigned directly rather than through setIsSync; the setter is a plain assignment too,
        // so the result is the same.
        orderBooksEntity.isSync = isSync;
        orderBooksEntity.setIsSure(isSure);
        orderBooksEntity.setLocalId(localId);
        orderBooksEntity.setIsAuto(isAuto);
        orderBooksEntity.setOperatorName(operatorName);
        orderBooksEntity.setInserttime(inserttime);
        orderBooksEntity.setIsPush(isPush);
        orderBooksEntity.setAreaName(areaName);
        orderBooksEntity.setPosition(position);
        orderBooksEntity.setPrepayAmount(prepayAmount);
        orderBooksEntity.setPurchaseAmount(purchaseAmount);
        orderBooksEntity.setCancleCause(cancleCause);
        orderBooksEntity.setVoiceIgnore(voiceIgnore);
        orderBooksEntity.setReceiveTime(receiveTime);

        orderBooksEntity.setShopName(shopName);
        orderBooksEntity.setAutoAccept(autoAccept);
        orderBooksEntity.setDepositStatus(depositStatus);
        orderBooksEntity.setCouponPrice(couponPrice);
        orderBooksEntity.setOopId(oopId);
        orderBooksEntity.setLocalinserttime(localinserttime);
        orderBooksEntity.setFirstDeskIndex(firstDeskIndex);
        orderBooksEntity.setFirstAreaIndex(firstAreaIndex);
        return orderBooksEntity;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public void setDepositStatus(int depositStatus){
        this.depositStatus = depositStatus;
    }

    public int getDepositStatus(){
        return depositStatus;
    }

    public void setAutoAccept(int autoAccept) {
        this.autoAccept = autoAccept;
    }

    public int getAutoAccept() {
        return autoAccept;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * A stored null is replaced by an empty string and kept, so calling this getter can change the
     * field. setName applies the same rule, so after either call name is non-null.
     */
    public String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Uses the same null-to-empty rule as getName. The print methods call this getter before
     * comparing phone with the placeholder number, so a null phone cannot make that comparison
     * throw.
     */
    public String getPhone() {
        if (this.phone == null) {
            this.phone = "";
        }
        return this.phone;
    }

    public void setPhone(String phone) {
        if (phone == null) {
            phone = "";
        }
        this.phone = phone;
    }

    public String getDeskId() {
        if (this.deskId == null) {
            this.deskId = "";
        }
        return deskId;
    }

    public void setDeskId(String deskId) {
        if (deskId == null) {
            deskId = "";
        }
        this.deskId = deskId;
    }

    public String getDeskNum() {
        if (this.deskNum == null) {
            this.deskNum = "";
        }
        return this.deskNum;
    }

    public void setDeskNum(String deskNum) {
        if (deskNum == null) {
            deskNum = "";
        }
        this.deskNum = deskNum;
    }

    public int getAfternoonOrNight() {
        return this.afternoonOrNight;
    }

    public void setAfternoonOrNight(int afternoonOrNight) {
        this.afternoonOrNight = afternoonOrNight;
    }

    public int getOrderDate() {
        return this.orderDate;
    }

    public void setOrderDate(int orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * Unlike the name, phone and desk getters, this returns orderTime as stored, including null;
     * the print methods pass the raw field straight to the printer.
     */
    public String getOrderTime() {
        return this.orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getRemark() {
        if (this.remark == null) {
            this.remark = "";
        }
        return this.remark;
    }

    public void setRemark(String remark) {
        if (remark == null) {
            remark = "";
        }
        this.remark = remark;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public int getToPhone() {
        return toPhone;
    }

    public void setToPhone(int toPhone) {
        this.toPhone = toPhone;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getPeopleCount() {
        return this.peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getOrderChannel() {
        return this.orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    public int getEatCount() {
        return this.eatCount;
    }

    public void setEatCount(int eatCount) {
        this.eatCount = eatCount;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }


    public int getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public String getEorderId() {
        return eorderId;
    }

    public void setEorderId(String eorderId) {
        this.eorderId = eorderId;
    }

    /**
     * A null openKey is stored as an empty string here and in setOpenKey, which uses an if/else
     * but has the same effect as the other guarded setters.
     */
    public String getOpenKey() {
        if (openKey == null) {
            openKey = "";
        }
        return openKey;
    }

    public void setOpenKey(String openKey) {
        if (openKey == null) {
            this.openKey = "";
        } else {
            this.openKey = openKey;
        }
    }

    public int getOopId() {
        return oopId;
    }

    public void setOopId(int oopId) {
        this.oopId = oopId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }


    public String getInserttime() {
        if (inserttime == null) {
            inserttime = "";
        }
        return inserttime;
    }

    public void setInserttime(String inserttime) {
        if (inserttime == null) {
            inserttime = "";
        }
        this.inserttime = inserttime;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Reads the fields directly instead of using the null-to-empty getters, so an unset string
     * shows as null. openKey is printed twice, once under openKey and once under openkey, and
     * fields such as areaName and shopName are left out.
     */
    @Override
    public String toString() {
        return "OrderBooksEntity [id=" + id + ", orderId=" + orderId + ",localId=" + localId + ", status="
                + status + ", phone=" + phone + ", name=" + name + ", sex=" + sex + ", peopleCount="
                + peopleCount + ", eatCount=" + eatCount + ", userId=" + userId + ", deskId="
                + deskId + ", deskNum=" + deskNum + ", orderChannel="
                + orderChannel + ", afternoonOrNight=" + afternoonOrNight + ", orderDate="
                + orderDate + ", orderTime=" + orderTime + ", remark=" + remark + ",localInserttime="
                + localinserttime + ", orderSource=" + orderSource + ", toPhone=" + toPhone + " ,openKey=" + openKey
                + " ,insertTime=" + inserttime + " ," + "prepayAmount=" + prepayAmount
                + " , purchaseAmount=" + purchaseAmount + "  ," + "cancleCause=" + cancleCause + "" +
                ", syncTime=" + syncTime + ", oopId="
                + oopId + ", isSure=" + isSure + ", isPush=" + isPush + ", openkey=" + openKey + ", eorderId=" + eorderId + "]";
    }

    /**
     * Maps a size level to a text mode: 0 gives normal, 1 gives middle and 2 gives big. Any other
     * value falls back to normal, including the negative results of mode - 2 when mode is below 2.
     * For example, mode 3 gives oldmode 1 (middle) and mode - 1 = 2 (big), while mode 3 itself
     * falls to normal.
     */
    private void setPrintMode(BasePrinter printer, int oldmodel) {
        switch (oldmodel) {
            case 0:
                printer.normalMode();
                break;
            case 1:
                printer.middleMode();
                break;
            case 2:
                printer.bigMode();
                break;
            default:
                printer.normalMode();
                break;
        }
    }

    /**
     * A carriage return plus line feed; each printText call with it ends the current printed line.
     */
    private static String ORDER_S_ENTER = "\r\n";

    /**
     * Returns -1 when the printer is null or connect() reports failure. Otherwise it returns the
     * layout method's result: 1 on success, or -3 if any printText call throws IOException. index
     * is this booking's position in a batch of len bookings. Paper size 1 selects the 58mm layout,
     * and every other value selects the wider one.
     */
    public int print(int len, int index, BasePrinter printer, int mode, boolean hasSales) {
        int ret = 1;
        if (printer == null) {
            return -1;
        }
        // connect() is called on every print, so each ticket checks the connection again; a false
        // result stops before anything is written.
        if (printer.connect() == false) {
            return -1;
        }
        // paper size 1 is the 58mm paper
        if (printer.getPaperSize() == 1) {
            ret = printBy58(len, index, printer, mode, hasSales);
        } else {
            ret = printByNormal(len, index, printer, mode, hasSales);
        }
        return ret;
    }

    /**
     * Wider layout. oldmode = mode - 2 sizes the header and the form of address, mode - 1 sizes
     * the time, party size and phone line, and the name and desk number are always printed big.
     * With mode 2, the header is normal and the time line is middle.
     */
    private int printByNormal(int len, int index, BasePrinter printer, int mode, boolean hasSales) {
        int ret = 1;
        int oldmode = mode - 2;
        try {
            setPrintMode(printer, oldmode);
            // Only the first ticket of a batch gets the print time and a separator line.
            if (index == 0) {
                printer.printText("打印时间：" + DateUtils.getCurrentMonthDayTime());
                printer.normalMode();
                printer.printText(ORDER_S_ENTER);
                printer.printText("------------------------------------------");
            }

            printer.normalMode();
            printer.printText(ORDER_S_ENTER);
            setPrintMode(printer, mode);
            String sex_str = "";
            // Sex values other than 1 and 2 keep the empty default, the same as 0, so only the
            // name is printed before the time line.
            switch (sex) {
                case 0:
                    sex_str = "";
                    break;
                case 1:
                    sex_str = "先生";
                    break;
                case 2:
                    sex_str = "女士";
                    break;
            }
            // The name is always big whatever the mode; the form of address then follows on the
            // same line at the oldmode size.
            printer.bigMode();
            printer.printText(name);
            setPrintMode(printer, oldmode);
            printer.printText(sex_str);
            printer.printText("   ");

            setPrintMode(printer, mode - 1);

            printer.printText(orderTime);
            printer.printText("   ");
            printer.printText(peopleCount + "人");
            printer.printText("   ");
            // The eleven ones act as a placeholder for "no number given". A null phone is read
            // as empty here, and the placeholder text is written back
            // into the field, not only printed.
            if (getPhone().equals("11111111111")) {
                phone = "顾客未留号码";
            }
            printer.printText(PrintFormat.formatPhone(phone));

            printer.bigMode();
            printer.printText(ORDER_S_ENTER);
            printer.printText(deskNum);


            // Reads the remark field directly. The remark line is printed only when remark is
            // non-null and not empty, and it uses the mode - 1 size.
            if (remark != null && !remark.isEmpty()) {
                printer.printText(ORDER_S_ENTER);

                setPrintMode(printer, mode - 1);
                String str = "备注：" + remark;
                printer.printText(str.toString());
            }

            printer.normalMode();
            // The manager line needs both hasSales and a non-empty operatorName; TextUtils.isEmpty
            // also treats null as empty, so a null name skips the line.
            if (!TextUtils.isEmpty(operatorName) && hasSales) {
                printer.printText(ORDER_S_ENTER);
                String temp = "客户经理：" + operatorName;
                printer.printText(temp.toString());
            }

            printer.printText(ORDER_S_ENTER);
            printer.printText("------------------------------------------");
        } catch (IOException e) {
            ret = -3;
        }
        return ret;
    }

    /**
     * 58mm layout. It prints the same items in the same order as the wider layout, but uses single
     * spaces and a narrower separator, and shifts the sizes. The time, party size and phone line
     * use oldmode, and the desk number uses mode itself. With mode 3, the time line is middle (1)
     * and the desk number falls back to normal, because 3 is not a mapped size.
     */
    private int printBy58(int len, int index, BasePrinter printer, int mode, boolean hasSales) {
        int ret = 1;
        int oldmode = mode - 2;
        try {
            setPrintMode(printer, oldmode);

            if (index == 0) {
                printer.printText("打印时间：" + DateUtils.getCurrentMonthDayTime());
                printer.normalMode();
                printer.printText(ORDER_S_ENTER);
                printer.printText("--------------------------------");

            }

            printer.normalMode();
            printer.printText(ORDER_S_ENTER);
            String sex_str = null;
            // Sex 0 prints a combined form of address here, whereas the wider layout prints
            // nothing for 0.
            if (sex == 0) {
                sex_str = "先生/女士";
            } else if (sex == 1) {
                sex_str = "先生";
            } else if (sex == 2) {
                sex_str = "女士";
            }

            printer.bigMode();
            printer.printText(name);
            setPrintMode(printer, oldmode);
            printer.printText(sex_str);

            printer.printText(" ");

            setPrintMode(printer, oldmode);
            printer.printText(orderTime);
            printer.printText(" ");
            printer.printText(peopleCount + "人");
            printer.printText(" ");
            // Same placeholder check as the wider layout but with a shorter replacement text,
            // which is also stored into phone.
            if (getPhone().equals("11111111111")) {
                phone = "未留号码";
            }
            printer.printText(PrintFormat.formatPhone(phone));

            setPrintMode(printer, oldmode);
            printer.printText(ORDER_S_ENTER);
            setPrintMode(printer, mode);
            printer.printText(deskNum);

            if (remark != null && !remark.isEmpty()) {
                setPrintMode(printer, oldmode);
                printer.printText(ORDER_S_ENTER);
                setPrintMode(printer, mode - 1);
                String str = "备注：" + remark;
                printer.printText(str.toString());
            }

            printer.normalMode();
            if (!TextUtils.isEmpty(operatorName) && hasSales) {
                printer.printText(ORDER_S_ENTER);
                String temp = "客户经理：" + operatorName;
                printer.printText(temp.toString());
            }

            printer.printText(ORDER_S_ENTER);
            printer.printText("--------------------------------");

            // Only the last ticket of the batch (index len - 1) gets an extra line break after its
            // separator; with len 3, that is index 2.
            if (index == len - 1) {
                printer.printText(ORDER_S_ENTER);
            }
        } catch (IOException e) {
            ret = -3;
        }

        return ret;
    }



    /**
     * Null becomes an empty string, the same rule getCancleCause applies to a stored null.
     */
    public void setCancleCause(String cancleCause) {
        if (cancleCause==null){
            cancleCause = "";
        }
        this.cancleCause = cancleCause;
    }

    public String getCancleCause() {
        if (cancleCause==null){
            cancleCause = "";
        }
        return cancleCause;
    }

    public int getVoiceIgnore() {
        return voiceIgnore;
    }

    public void setVoiceIgnore(int voiceIgnore) {
        this.voiceIgnore = voiceIgnore;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }


    public int getFirstAreaIndex() {
        return firstAreaIndex;
    }

    public void setFirstAreaIndex(int firstAreaIndex) {
        this.firstAreaIndex = firstAreaIndex;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
