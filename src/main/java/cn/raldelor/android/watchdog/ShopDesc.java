package cn.raldelor.android.watchdog;

import java.io.Serializable;

/**
 * The shop the watchdog reports for, saved at start so alarms carry it.
 */
public class ShopDesc implements Serializable {

    private String shopId;
    private String shopName;
    private String account;

    public ShopDesc(String shopId, String shopName, String account) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.account = account;
    }

    public String getShopId() {
        return shopId;
    }

    public String getAccount() {
        return account;
    }
}
