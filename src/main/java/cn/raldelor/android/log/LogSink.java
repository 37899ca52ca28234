/*
 * Receives one log message with its priority and tag.
 */
package cn.raldelor.android.log;

public interface LogSink {

    void write(int priority, String tag, String message);
}
