/*
 * Static settings shared with PingTask: the ping timeout, an enable flag, and the map from formula
 * id to host that PingTask pings on each run.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:网络延迟ping任务配置
 */
public class PingConfig {
    public static final long PING_INTERVAL = 60 ;
    public static long pingTimeout = 60*3 ;
    public static boolean pingEnabled = true ;

    /**
     * A concurrent map, so PingTask can iterate it while setPingTargets replaces its contents.
     */
    public static Map<String, String> pingTargets = new ConcurrentHashMap<>();

    /**
     * 设置需要Ping的目标ip或者域名
     *
     * @param targets  key对应公式id，value为要请求的地址
     */
    public static void setPingTargets(Map<String, String> targets) {
        if (targets != null) {
            pingTargets.clear();
            // 固定添加百度和腾讯两个地址
            pingTargets.put(InfoCodes.NetDelayCode.NET_DELAY_BAIDU, "www.baidu.com");
            pingTargets.put(InfoCodes.NetDelayCode.NET_DELAY_TENCENT, "www.qq.com");
            // Caller entries go in after the fixed ones, so a caller key equal to a fixed id
            // replaces that id's host.
            pingTargets.putAll(targets);
        }
    }

    public static void setPingTimeout(long pingTimeout) {
        // Values below 60 are raised: 0 becomes 180, and any other low value, such as 30 or -5,
        // becomes 60. Values of 60 and above are kept as given.
        if (pingTimeout < 60) {
            if (pingTimeout == 0) {
                pingTimeout = 180;
            } else {
                pingTimeout = 60;
            }
        }
        PingConfig.pingTimeout = pingTimeout;
    }
}
