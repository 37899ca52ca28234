package cn.raldelor.android.log;

import android.util.Log;

import unnamed.ConfiguredFilter;
import unnamed.FilterConfig;
import unnamed.LogController;

/**
 * LogApi的实现:格式化消息后交给当前的LogFilter。tag(String)只作用于下一条日志,之后恢复默认tag。
 * 未设置LogFilter时输出到logcat
 */
class LogApiImpl implements LogApi {
    private static final String DEFAULT_TAG = "Logger";

    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private String tag = DEFAULT_TAG;
    private LogFilter sink = new ConfiguredFilter(FilterConfig.newBuilder().build());

    @Override
    public LogApi tag(String newTag) {
        if (newTag != null) {
            localTag.set(newTag);
        }
        return this;
    }

    private String takeTag() {
        String t = localTag.get();
        if (t != null) {
            localTag.remove();
            return t;
        }
        return tag;
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            message = (message == null ? "" : message + " : ") + Log.getStackTraceString(throwable);
        }
        if (message == null || message.length() == 0) {
            message = "Empty/NULL log message";
        }
        if (!LogController.isEnabled() || sink == null || !sink.isLoggable(priority, tag)) {
            return;
        }
        sink.write(priority, tag, message);
    }

    private void print(int priority, Throwable throwable, String text, Object... formatParams) {
        String tag = takeTag();
        String message = formatParams == null || formatParams.length == 0 || text == null
                ? text : String.format(text, formatParams);
        log(priority, tag, message, throwable);
    }

    @Override
    public void logFormatted(String text, Object... formatParams) {
        print(Logger.DEBUG, null, text, formatParams);
    }

    @Override
    public void logObject(Object value) {
        print(Logger.DEBUG, null, String.valueOf(value));
    }

    @Override
    public void logKeyValue(String key, String value) {
        print(Logger.DEBUG, null, key + " = " + value);
    }

    @Override
    public void logThrowable(Throwable throwable, String s, Object... objs) {
        print(Logger.ERROR, throwable, s, objs);
    }

    @Override
    public void flush() {
        // 每条日志写入时已落盘,无缓存需要刷新
    }

    @Override
    public synchronized void setSink(LogFilter logFilter) {
        sink = logFilter;
    }

    @Override
    public void logMessage(String s, Object... objs) {
        print(Logger.INFO, null, s, objs);
    }

    @Override
    public void setTag(String newTag) {
        tag = newTag == null ? DEFAULT_TAG : newTag;
    }

    @Override
    public void verbose(String s, Object... objs) {
        print(Logger.VERBOSE, null, s, objs);
    }

    @Override
    public void debug(String s, Object... objs) {
        print(Logger.DEBUG, null, s, objs);
    }

    @Override
    public void info(String s, Object... objs) {
        print(Logger.INFO, null, s, objs);
    }

    @Override
    public void error(String s, Object... objs) {
        print(Logger.ERROR, null, s, objs);
    }

    /**
     * 写入最后一条日志后不再输出,直到重新setSink
     */
    @Override
    public synchronized void close(String str) {
        print(Logger.INFO, null, str);
        sink = null;
    }
}
