/*
 * Holds app-wide constants and mutable static state: task timing limits, shop identity, signing
 * and cipher keys, service addresses, device and account identifiers, and the floating menu
 * config. The fields are plain public statics, so every reader sees whatever value other code last
 * assigned.
 */
package unnamed;

import com.mw.tools.EncryptUtil;

/**
 * App 全局配置与运行时状态
 */
public class AppConfig {

    /**
     * 执行最小任务的时长 (ms)
     */
    public static final int minTaskTime = 300;

    /**
     * 执行快速任务的时长 (ms)
     */
    public static final int fastTaskTime = 200;

    /**
     * 屏幕锁屏最长时长 (ms)
     */
    public static final int lockMaxControlTime = 10 * 60 * 1000;

    /**
     * 门店名称
     */
    public static String shopName;

    /**
     * 门店ID
     */
    public static String shopId;

    /**
     * 签名时使用的 key
     */
    public static String signKey = "YOUR_SIGN_KEY";

    /**
     * 用于加密的密钥
     */
    public static String cipherKey;

    /**
     * 预订服务地址、订单拉取地址、回调地址(ServerConfig 按环境填写)
     */
    public static String baseUrl;
    /**
     * Update and callback addresses are set at runtime like baseUrl, and they stay null until
     * then.
     */
    public static String updateUrl;
    public static String callbackUrl;

    /**
     * 设备编码
     */
    public static String deviceCode;

    /**
     * 账号名
     */
    public static String accountName;

    /**
     * 悬浮菜单配置
     */
    public static OrderFloatingMenu serverConfig;

    /**
     * Reads cipherKey at call time, so a key assigned later applies to every later call.
     */
    public static String encrypt(String res) {
        return EncryptUtil.encrypt(cipherKey, res);
    }

    public static String getShopId() {
        return shopId;
    }

    public static String getShopName() {
        return shopName;
    }
}
