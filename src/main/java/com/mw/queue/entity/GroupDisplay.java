/*
 * Bundles a queue group, its time window (snipet), the tickets in it and a limit flag for display.
 * compareTo orders these bundles so that limited entries come first, then compares start times
 * parsed as hour-minute. The getters turn a missing group or window into 0 or empty strings, so
 * callers need no null checks.
 */
package com.mw.queue.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mw.queue.util.DateFormats;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class GroupDisplay implements Serializable, Comparable<GroupDisplay> {
    public QueueGroup group;
    public GroupSnipet snipet;
    public List<Queue> ques;
    public boolean isLimit;

    @Override
    public int compareTo(@NonNull GroupDisplay item) {
        int r = 0;
        // If either side has no window, the two compare as equal, whatever their limit flags or
        // start times.
        if (item.snipet == null || this.snipet == null) {
            return r;
        }
        // A limited item always sorts before an unlimited one; when both are limited, start times
        // decide.
        if (isLimit != item.isLimit) {
            return isLimit ? -1 : 1;
        }
        // start belongs to the other item and startTemp to this one, so later start times sort
        // first. For example, this at "18:00" against an item at "11:00" gives start < startTemp,
        // which returns -1 and puts 18:00 ahead.
        long start = getStringToDate(item.snipet.startTime);
        long startTemp = getStringToDate(this.snipet.startTime);
        if (start < startTemp) {
            return -1;
        } else if (start > startTemp) {
            return 1;
        } else {
            return r;
        }
    }

    /**
     * Parses an hour-minute string into epoch milliseconds. On a ParseException it prints the
     * error and returns the current time instead.
     */
    public long getStringToDate(String dateString) {
        DateFormat dateFormat = DateFormats.hourMinuteFormat.get();
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public int getGroupId() {
        return group == null ? 0 : group.id;
    }

    public String getGroupName() {
        return group == null ? "" : group.name;
    }

    public String getGroupTime() {
        // If either end is missing, this returns an empty string rather than half a range.
        if (snipet == null || TextUtils.isEmpty(snipet.startTime) || TextUtils.isEmpty(snipet.endTime)) {
            return "";
        }
        // For example, "11:00" and "14:00" give "11:00~14:00".
        return String.format("%s~%s", snipet.startTime, snipet.endTime);

    }
}
