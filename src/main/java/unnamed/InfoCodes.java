/*
 * Constant string codes for collected metrics. The top-level six-character ids are passed as the
 * first argument of InfoCollector.report; PingTask reports memory, disk and CPU usage under them.
 * LogType holds the log type values for common run reports. NetDelayCode holds the per-target
 * network delay ids that PingConfig uses as keys of pingTargets.
 */
package unnamed;

public class InfoCodes {
    // 性能采集属性
    public static final String CPU_USAGE = "000001";//CPU占用率
    public static final String MEM_USAGE = "000002";//内存占用率
    public static final String DISK_USAGE = "000003";//磁盘占用空间
    public static final String IO_USAGE = "000004";//IO占比
    public static final String NET_DELAY = "000005";//网络延时
    public static final String NET_BAND = "000006";//网络带宽
    public static final String NET_LOSS = "000007";//丢包

    // 运行上报 common 类型字段 logType
    public static final class LogType {
        /**
         * Log types are one-character strings, unlike the six-character metric codes.
         */
        public static final String SOFT = "1";
        public static final String PROCESS = "2";
        public static final String PRINTER = "3";
        public static final String CONFIG = "4";
        public static final String EVENT = "5";
    }

    //网络延迟详情
    public static final class NetDelayCode {
        //网络延迟- 腾讯
        public static final String NET_DELAY_TENCENT = "000009";
        //网络延迟- 百度
        public static final String NET_DELAY_BAIDU = "000008";
        /**
         * These ids can be used as keys for setPingTargets. The Baidu and Tencent ids are added by
         * PingConfig itself whenever setPingTargets gets a non-null map.
         */
        public static final String NET_DELAY_MW_PUSH1 = "000011";
        public static final String NET_DELAY_MW_PUSH2 = "000012";
        public static final String NET_DELAY_MW_PCDC = "000013";
        public static final String NET_DELAY_MW_PCZB = "000014";
        public static final String NET_DELAY_MW_B = "000015";
        public static final String NET_DELAY_MW_POSAPI = "000016";
        public static final String NET_DELAY_MW_MXR = "000017";
        public static final String NET_DELAY_MW_ZF = "000018";
        public static final String NET_DELAY_MW_ONE = "00000A";
        public static final String NET_DELAY_MW_TWO = "00000B";
        public static final String NET_DELAY_MW_THREE = "00000C";
    }


}
