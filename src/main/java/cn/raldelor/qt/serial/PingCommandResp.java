package cn.raldelor.qt.serial;

/**
 * ping 的回包：登录状态、服务器时间、门店信息
 */
public class PingCommandResp extends QTCommandContent {
    private boolean login;
    private String reqId;
    private String serverTime;
    private String logo;
    private String token;
    private String shopName;

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
