/*
 * Receives log entries and reports whether new entries are auto-scrolled.
 */
package com.raldelor.smartcatering.widget.log;

public interface LogListener {


    void onLogEntry(LogEntry entry);

    boolean isAutoScroll();

}
