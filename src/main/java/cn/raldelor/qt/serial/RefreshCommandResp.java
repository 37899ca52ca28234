package cn.raldelor.qt.serial;

/**
 * 刷新登录信息的回包
 */
public class RefreshCommandResp extends QTCommandContent {
    private String token;
    private boolean wakeup;

    public void setToken(String token) {
        this.token = token;
    }

    public void setWakeup(boolean wakeup) {
        this.wakeup = wakeup;
    }
}
