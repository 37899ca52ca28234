/*
 * Writes one log message with its priority and tag.
 */
package cn.raldelor.android.log;

public interface LogWriter {

    void write(int priority, String tag, String message);
}
