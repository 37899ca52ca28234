package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.raldelor.android.log.LogDirectory;
import cn.raldelor.android.log.LogFilter;

/**
 * 把日志按天追加到LogDirectory的日志目录(BUSINESS)下,每行带时间、级别和 rootTag/tag
 */
public class ConfiguredSink implements LogFilter {

    private static final String LEVELS = "??VDIWEA";

    private final LogConfig config;

    public ConfiguredSink(LogConfig config) {
        this.config = config;
        LogDirectory.getInstance().getLogPath(config.getContext());
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public synchronized void write(int priority, String tag, String message) {
        Date now = new Date();
        File dir = new File(LogDirectory.getInstance().getActivePath());
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                + LEVELS.charAt(Math.max(0, Math.min(priority, LEVELS.length() - 1))) + "/"
                + config.getRootTag() + "-" + tag + ": " + message + "\n";
        OutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file, true);
            out.write(line.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
