/*
 * Holds one log line for display: level, tag, message, formatted time and pid, plus two UI flags
 * that the list toggles. create fills an entry from the current clock and the calling process id.
 * The bare constructor leaves level 0 and pid -1; level 0 matches no logcat level, so the adapter
 * shows a blank letter and default colours for it, and pid -1 leaves the pid view empty.
 */
package com.raldelor.smartcatering.widget.log;

import android.os.Process;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogEntry {

    /**
     * Shared by all create calls; gives hours, minutes, seconds and milliseconds, e.g.
     * 09:05:03.042.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);

    private int level;
    private String tag;
    private String message;
    private String time;
    private int pid;
    private boolean expanded;
    private boolean selected;

    public LogEntry() {
        this.pid = -1;
        // New entries start expanded, so their pid and time show until the user taps to collapse
        // them.
        this.expanded = true;
        this.selected = false;
    }

    public static LogEntry create(int level, String tag, String message) {
        LogEntry entry = new LogEntry();
        entry.level = level;
        entry.tag = tag;
        entry.message = message;
        // Time is kept as formatted text rather than a Date, so the view and setTime use it
        // directly.
        entry.time = timeFormat.format(new Date());
        entry.pid = Process.myPid();
        return entry;
    }

    public String getLevelLetter() {

            char letter = levelToChar(level);
            return Character.toString(letter);

    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Maps the five logcat levels to their usual letters; any other value, including -1 and 0,
     * gives a space.
     */
    private static char levelToChar(int level) {
        switch (level) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
        }

        return ' ';
    }

}
