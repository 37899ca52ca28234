/*
 * Declares the logging operations the static Logger forwards to: tagging, leveled and formatted
 * messages, objects, key-value pairs and throwables, plus setSink to route output through a
 * LogFilter, and flush and close.
 */
package cn.raldelor.android.log;

public interface LogApi {

    LogApi tag(String newTag);

    void log(int priority, String tag, String message, Throwable throwable);

    void logFormatted(String text, Object... formatParams);

    void logObject(Object value);

    void logKeyValue(String key, String value);

    void logThrowable(Throwable throwable, String s, Object... objs);

    void flush();

    void setSink(LogFilter logFilter);

    void logMessage(String s, Object... objs);

    void setTag(String newTag);

    void verbose(String s, Object... objs);

    void debug(String s, Object... objs);

    void info(String s, Object... objs);

    void error(String s, Object... objs);

    void close(String str);
}
