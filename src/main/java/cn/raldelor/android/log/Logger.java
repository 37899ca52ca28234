/*
 * Static facade for the logging module: most calls are forwarded to one shared LogApi instance.
 * initialize and setLoggable build a config, wrap it in a sink or filter and install it through
 * setSink, while start and stop switch logging through LogController.
 */
package cn.raldelor.android.log;

import android.content.Context;

import unnamed.ConfiguredFilter;
import unnamed.ConfiguredSink;
import unnamed.FilterConfig;
import unnamed.LogConfig;
import unnamed.LogController;

public final class Logger {
    /**
     * Priority values equal those of android.util.Log, from VERBOSE 2 to ASSERT 7.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * Created once when the class loads and shared by every forwarding method.
     */
    private static LogApi delegate = new LogApiImpl();

    private Logger() {

    }

    public static void setDelegate(LogApi delegate) {
    }

    public static void setSink(LogFilter sink) {
        delegate.setSink(sink);
    }

    public static void flush() {
        delegate.flush();
    }

    public static LogApi tag(String tag) {
        return delegate.tag(tag);
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        delegate.log(priority, tag, message, throwable);
    }

    public static void logFormatted(String text, Object... formatParams) {
        delegate.logFormatted(text, formatParams);
    }

    public static void logObject(Object value) {
        delegate.logObject(value);
    }

    /**
     * Forwards as logThrowable with a null throwable, not through LogApi.logMessage.
     */
    public static void logMessage(String text, Object... formatParams) {
        delegate.logThrowable(null, text, formatParams);
    }

    public static void logThrowable(Throwable throwable, String text, Object... formatParams) {
        delegate.logThrowable(throwable, text, formatParams);
    }

    public static void verbose(String text, Object... formatParams) {
        delegate.verbose(text, formatParams);
    }

    public static void debug(String text, Object... formatParams) {
        delegate.debug(text, formatParams);
    }

    public static void info(String text, Object... formatParams) {
        delegate.info(text, formatParams);
    }

    public static void error(String text, Object... formatParams) {
        delegate.error(text, formatParams);
    }

    public static void setTag(String newTag) {
        delegate.setTag(newTag);
    }

    public static void logKeyValue(String key, String value) {
        delegate.logKeyValue(key, value);
    }

    public static void close(String str) {
        delegate.close(str);
    }

    /**
     * 直接应用config
     */
    public static void setLoggable(String tag, final boolean enabled) {
        // The config uses the given tag, thread info off, method count 1 and offset 1; the
        // installed filter's isLoggable ignores priority and tag and just returns the enabled
        // flag.
        FilterConfig config = FilterConfig.newBuilder().showThreadInfo(false).methodCount(1).methodOffset(1).tag(tag).build();
        setSink(new ConfiguredFilter(config) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return enabled;
            }
        });
    }

    /**
     * 初始化方法
     */
    public static void initialize(Context context, String rootTag, String rootUrl) {
        // Root tag, root URL and context go into one config, and the ConfiguredSink built from it
        // reaches the delegate through the same setSink that setLoggable uses.
        LogConfig logConfig = LogConfig.newBuilder().rootTag(rootTag).rootUrl(rootUrl).context(context).build();
        setSink(new ConfiguredSink(logConfig));
    }

    /**
     * 恢复日志功能
     */
    public static void start() {
        LogController.start();
    }

    /**
     * 停止日志功能
     */
    public static void stop() {
        LogController.stop();
    }
}
