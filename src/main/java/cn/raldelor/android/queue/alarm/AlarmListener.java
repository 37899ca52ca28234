/*
 * Callback through which CrashHandler reports upload outcomes and crash reports as text.
 */
package cn.raldelor.android.queue.alarm;

public interface AlarmListener {
    void onSuccess(String s);
    void onError(String msg);
}
