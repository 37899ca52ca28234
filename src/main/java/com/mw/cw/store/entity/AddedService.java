/*
 * Holds one value-added service as shown and billed in the app, as a Serializable bean with public
 * fields and no logic. Some facts are held twice with different types: open as a String and isOpen
 * as a boolean, and androidVersionLimit as a String and versionLimit as an int. Nothing here keeps
 * either pair consistent.
 */
package com.mw.cw.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

//应用内添加的增值服务
public class AddedService implements Serializable {
    public int serviceId;
    public String serviceName;
    public String open; //是否开通(0未开通，1开通)
    public String androidVersionLimit; //0代表不限制，其他数字代表对应的版本号，只有Android版本大于等于该值，才能展示该服务。
    public int count; //已使用计费单位数
    public String deadline;//计费截止时间

    public String introduction;
    public boolean isOpen;
    public String logo;
    public String paidDes;
    public int versionLimit;
    public int timeType; //时间(0月，1天)
    public int type;

    public int feeType;//计费方式(0免费，1按时计费，2按量计费)
    public int feeUnit;
    public ArrayList<FeeDetail> feeDetail; //计费单位列表
    public int canTry;//是否支持试用(0不支持，1支持)
    public int tryDates;//试用期(以0时区为准，0表示永远)
    public int needPhone;//是否需要设备(0不需要，1需要)
    public String serviceDescription;//增值服务介绍
    public String serviceDemo;//服务演示图存放地址

    public int status; //500/已开通 501/即将过期 502/未开通  任意在售天数 0表示开通， 负值代表已过期，正值表示即将过期


    public AddedService() {
    }

    public AddedService(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Sets only the listed fields. count, deadline, status, introduction, isOpen, logo, paidDes,
     * versionLimit, timeType and type keep the Java defaults of 0, false or null. feeDetail is
     * stored by reference, so later changes to the caller's list show up here.
     */
    public AddedService(int serviceId, String serviceName, String open, String androidVersionLimit, int feeType,
                        int feeUnit, ArrayList<FeeDetail> feeDetail, int canTry,
                        int tryDates, int needPhone,
                        String serviceDescription, String serviceDemo) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.open = open;
        this.androidVersionLimit = androidVersionLimit;
        this.feeType = feeType;
        this.feeUnit = feeUnit;
        this.feeDetail = feeDetail;
        this.canTry = canTry;
        this.tryDates = tryDates;
        this.needPhone = needPhone;
        this.serviceDescription = serviceDescription;
        this.serviceDemo = serviceDemo;
    }

}
