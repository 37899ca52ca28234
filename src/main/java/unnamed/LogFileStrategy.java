package unnamed;

import com.jiongbull.jlog.IStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按天写日志文件(yyyy-MM-dd.log),文件达到maxSize后依次写入yyyy-MM-dd_1.log、_2.log...
 */
public class LogFileStrategy implements IStorage {

    private final LogStorageConfig config;

    public LogFileStrategy(LogStorageConfig config) {
        this.config = config;
    }

    @Override
    public synchronized void write(File logDir, String level, String line) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = new File(logDir, day + ".log");
        for (int index = 1; file.length() >= config.getMaxSize(); index++) {
            file = new File(logDir, day + "_" + index + ".log");
        }
        OutputStream out = null;
        try {
            logDir.mkdirs();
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
