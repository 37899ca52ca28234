/*
 * Turns a numeric order status into its display label.
 */
package unnamed;

/**
 * 订单状态文本工具类
 */
public class OrderStatusText {
    /**
     * 根据订单状态码获取状态描述
     */
    public static String getOrderStatusText(int status) {
        // Codes 1 and 10 share 已下单, and any unknown code, including 0 and negatives, falls back to
        // the same label.
        switch (status) {
            case 1:
            case 10:
                return "已下单";
            case 2:
                return "未处理";
            case 3:
                return "已就餐";
            case 4:
                return "未就餐";
            case 5:
                return "已取消";
            case 6:
                return "已删除";
            case 7:
                return "留座";
            case 8:
                return "就餐中";
            default:
                return "已下单";
        }
    }
}
