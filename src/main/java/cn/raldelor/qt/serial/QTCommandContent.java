package cn.raldelor.qt.serial;

/**
 * 与轻桌设备往来的命令内容，按 JSON 收发；method 取 QTCommandSupportMethod 中的名字
 */
public class QTCommandContent {
    private String method;
    private int shopId;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
