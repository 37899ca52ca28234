/*
 * Serializable holder for the session, device, app type code and shop name of the app; AppType
 * lists known appType codes.
 */
package cn.raldelor.android.pay.coupon.data.entity;

import java.io.Serializable;

/**
 * 额外的APP信息
 */

public class ExtraAppInfo implements Serializable {
    public String sessionId;
    public String deviceId;
    /*
      应用类型:
     */
    public int appType;
    /*
      店铺名
     */
    public String shopName;


    public @interface AppType {

        /*
          预丁
         */
        int YU_DING = 3;
    }
}
