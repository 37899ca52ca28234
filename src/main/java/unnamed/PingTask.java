/*
 * Runs one collection round. It pings every host in PingConfig.pingTargets through a shell ping
 * and reports each average latency under its formula id, then reports memory, disk and CPU usage
 * through InfoCollector. parsePingOutput takes the latency from the summary line of the ping
 * output, and any failure to get a number becomes 2000. An exception anywhere in the round is
 * logged, and the reports after it are skipped.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.raldelor.android.log.Logger;
import cn.raldelor.android.pay.infocollect.InfoCollectState;
import cn.raldelor.android.pay.infocollect.InfoCollector;
import cn.raldelor.android.pay.other.util.LatencyResult;
import cn.raldelor.android.pay.other.util.ShellUtils;
import cn.raldelor.android.pay.other.util.SystemInfoUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTask implements Runnable {

    public static final String TAG = "ef";

    @Override
    public void run() {
        try {
            pingAll();
            Context ctx = InfoCollectState.getContext();
            InfoCollector.report(InfoCodes.MEM_USAGE, SystemInfoUtils.getMemoryUsagePercent(ctx));
            InfoCollector.report(InfoCodes.DISK_USAGE, SystemInfoUtils.getStorageUsagePercent(ctx));
            InfoCollector.report(InfoCodes.CPU_USAGE, SystemInfoUtils.getCpuUsage());
        } catch (Exception ex) {
            Logger.tag(TAG).logThrowable(ex, "infocollect");
        }
    }

    private void pingAll() {
        Map<String, String> map = PingConfig.pingTargets;
        for (String key : map.keySet()) {
            pingHost(key, map.get(key));
        }
    }

    private String pingHost(String formulaId, String host) {
        String ping = "";
        String msg = "";

        // The host is single-quoted so it reaches ping as one argument; ping sends four packets
        // with a 2 second deadline.
        ShellUtils.CommandResult result = ShellUtils.execCommand("ping -c 4 -w 2 " + shellQuote(host), false);
        // Error output alone yields 2000. When success output is also present, its value overrides
        // that. With neither, the empty string is reported.
        if (result.errorMsg != null) {
            msg = result.errorMsg;
            ping = "2000";
        }
        if (result.successMsg != null) {
            msg = result.successMsg;
            LatencyResult latencyResult = parsePingOutput(msg);
            // An average that could not be parsed (0) is also reported as 2000.
            if (latencyResult.getAvgPing() == 0) {
                latencyResult.setAvgPing(2000);
            }
            ping = latencyResult.getAvgPing() + "";
        }
        Logger.tag(TAG).info("infocollect " + host + "  网络延迟 " + ping + " ms");
        InfoCollector.report(formulaId, ping);
        return msg;
    }

    /**
     * 解析ping返回数据
     */
    private LatencyResult parsePingOutput(String msg) {
        LatencyResult result = new LatencyResult();
        //延时及丢包率
        Pattern dtPattern = Pattern.compile("[0-9]*\\.[0-9]*/[0-9]*\\.[0-9]*/[0-9]*\\.[0-9]*/[0-9]*\\.[0-9]* [a-z]*");
        // Matches the four slash-separated values and the unit of the summary, such as
        // "12.3/15.6/20.1/2.0 ms"; each number needs a dot to match.
        Matcher matcher = dtPattern.matcher(msg);
        if (matcher.find()) {
            String input = matcher.group();
            //延时
            String[] array = input.split("/");
            if (array.length == 0) {
                return result;
            }
            // That example splits into 12.3, 15.6, 20.1 and "2.0 ms". The casts truncate, giving
            // min 12, avg 15 and max 20.
            result.setMinPing((int) toFloat(array[0]));
            result.setAvgPing((int) toFloat(array[1]));
            result.setMaxPing((int) toFloat(array[2]));

        }
        //丢包率
        Pattern lossPattern = Pattern.compile("[0-9]*% packet loss");
        Matcher m = lossPattern.matcher(msg);
        if (m.find()) {
            String m1 = m.group(0);
            // From "25% packet loss", the text before % gives 25.
            String num = m1.substring(0, m1.indexOf("%"));
            result.setLossPercent((int) toFloat(num));
        }
        return result;
    }

    /**
     * 将参数用单引号包裹，作为单个shell参数传递
     */
    private static String shellQuote(String s) {
        if (s == null) {
            return "''";
        }
        // Each embedded quote closes the quoting, adds an escaped quote and reopens it, so a'b
        // becomes 'a'\''b'.
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Empty or unparsable text gives 0, which pingHost treats as no result.
     */
    private float toFloat(String s) {
        try {
            if (TextUtils.isEmpty(s))
                return 0;
            return Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
