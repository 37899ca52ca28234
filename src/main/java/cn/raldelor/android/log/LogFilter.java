/*
 * Checks whether a priority and tag may be logged, and writes a message.
 */
package cn.raldelor.android.log;

public interface LogFilter {
    boolean isLoggable(int priority, String tag);

    void write(int priority, String tag, String message);
}
