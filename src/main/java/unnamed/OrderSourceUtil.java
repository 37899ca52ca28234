/*
 * Maps order source codes to display names and back. getSourceName looks a code up in a lazily
 * built code-to-index map, then reads the name at that index in a parallel array, so sourceCodes
 * and sourceNames must stay aligned entry for entry. isSelfOrderSource tests membership in the
 * in-house codes. normalizeSource turns a channel name or numeric string into a source code and
 * falls back to the code for "other".
 */
package unnamed;

import java.util.HashMap;

/**
 * 订单来源相关工具类
 */
public class OrderSourceUtil {

    // ========== 订单来源代码 ==========
    public static final String SOURCE_ME_PHONE = "1";           // Me电话
    public static final String SOURCE_ME_ANDROID_PAD = "2";     // Me安卓PAD
    public static final String SOURCE_ME_IOS_HAND = "3";        // Me苹果手机
    public static final String SOURCE_ME_ANDROID_HAND = "4";    // Me安卓手机
    public static final String SOURCE_WX = "5";                  // 微信
    public static final String SOURCE_ME_IOS_CLIENT = "6";      // Me苹果客户端
    public static final String SOURCE_ME_ANDROID_CLIENT = "7";  // Me安卓客户端
    public static final String SOURCE_ME_PC = "8";               // Me电脑
    public static final String SOURCE_ME_CALL_CENTER = "9";     // 客服中心
    public static final String SOURCE_DAZHONG = "10";            // 大众点评
    public static final String SOURCE_PAY = "11";                // 支付宝
    public static final String SOURCE_BAIDU_RICE = "12";         // 百度糯米
    public static final String SOURCE_ORDER_MISHU = "13";        // 订餐小秘书
    public static final String SOURCE_KAIDE = "14";              // 凯德
    public static final String SOURCE_ME_TEST = "15";            // 预订组自己内测
    public static final String SOURCE_OTHER = "16";              // 其他
    public static final String SOURCE_ME_CALL_CENTER_PUSH = "19"; // 客服中心推送

    // 订单来源代码表（静态）
    private static String[] sourceCodes = {
        "1",  "2",  "3",  "4",  "5",  "6",  "7",  "8",
        "9",  "10", "11", "12", "13", "14", "15", "16","19"
    };

    // 订单来源名称表（静态）
    private static String[] sourceNames = {
        "示例排队", "示例排队", "示例排队", "示例排队",
        "示例排队", "示例排队", "示例排队", "示例排队",
        "示例排队", "大众点评",   "支付宝",     "百度糯米",
        "订餐小秘书", "凯德",       "测试订单",   "其他",
        "示例排队"
    };

    // 订单来源代码到索引的映射（懒加载）
    public static HashMap<String, Integer> sourceIndex;

    /**
     * 根据订单来源获取来源名称
     */
    public static String getSourceName(String sourceCode) {
        // Null gives an empty string, and so does a code missing from the table, such as 17; null
        // is never returned.
        if (sourceCode == null) {
            return "";
        }
        // The map is built on the first call and reused afterwards.
        initSourceIndex();
        String result = "";
        if (sourceIndex != null) {
            Integer ii = sourceIndex.get(sourceCode);
            // The bound check covers a code table longer than the name table. For example, code 19
            // sits at index 16, which is the last name.
            if (ii != null && ii < sourceNames.length) {
                result = sourceNames[ii];
            }
        }
        return result;
    }

    /**
     * 初始化订单来源代码到索引的映射表
     */
    public static void initSourceIndex() {
        // Each code maps to its array position, and a repeated code would keep its last position.
        if (sourceIndex == null) {
            sourceIndex = new HashMap<>();
            for (int i = 0; i < sourceCodes.length; i++) {
                sourceIndex.put(sourceCodes[i], i);
            }
        }
    }

    /**
     * 判断订单来源是否在指定的来源列表中
     */
    public static boolean isSelfOrderSource(String comeFrom) {
        if (comeFrom == null) {
            return false;
        }
        // Every SOURCE_ME_ code counts, so 1 to 4, 6 to 9, 15 and 19 are self sources. 5 and the
        // third-party codes 10 to 14 and 16 are not.
        return (comeFrom.equals(SOURCE_ME_PHONE)
                || comeFrom.equals(SOURCE_ME_ANDROID_PAD)
                || comeFrom.equals(SOURCE_ME_IOS_HAND)
                || comeFrom.equals(SOURCE_ME_ANDROID_HAND)
                || comeFrom.equals(SOURCE_ME_IOS_CLIENT)
                || comeFrom.equals(SOURCE_ME_ANDROID_CLIENT)
                || comeFrom.equals(SOURCE_ME_PC)
                || comeFrom.equals(SOURCE_ME_CALL_CENTER)
                || comeFrom.equals(SOURCE_ME_TEST)
                || comeFrom.equals(SOURCE_ME_CALL_CENTER_PUSH));
    }

    /**
     * 将订单来源名称转换为来源代码
     */
    public static String normalizeSource(String channelId) {
        if (channelId == null) {
            return null;
        }
        // 如果已经是数字编码，直接返回
        if (DeskSorter.isDigits(channelId)) {
            return channelId;
        }
        // 来源名称映射为来源代码
        if (channelId.equals("预订组自己内测")) {
            return SOURCE_ME_TEST;
        }
        if (channelId.equals("大众点评")) {
            return SOURCE_DAZHONG;
        }
        if (channelId.equals("百度糯米")) {
            return SOURCE_BAIDU_RICE;
        }
        if (channelId.equals("支付宝")) {
            return SOURCE_PAY;
        }
        if (channelId.equals("客服中心")) {
            return SOURCE_ME_CALL_CENTER;
        }
        if (channelId.equals("凯德")) {
            return SOURCE_KAIDE;
        }
        if (channelId.equals("订餐小秘书")) {
            return SOURCE_ORDER_MISHU;
        }
        // Every unrecognised name collapses to 16, so different unknown channels can no longer be
        // told apart.
        return SOURCE_OTHER;
    }
}
