package cn.raldelor.qt.serial;

/**
 * 轻桌取号的回包
 */
public class TakeNumberCommandResp extends QTCommandContent {
    private int status;
    private String msg;
    private String number;
    private int wait;
    private String time;
    private String serverTime;
    private String queueId;
    private String queueName;
    private long sid;
    private String tip;
    private String shopName;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
