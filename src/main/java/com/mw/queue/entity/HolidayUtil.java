/*
 * Keeps holiday dates in a shared static list that GroupSnipet checks, and stores that list as a
 * JSON array in a file named "holiday" in the app's files directory. writeHoliday only writes the
 * file; readHoliday must run afterwards to load the file into holidayList, which stays empty until
 * then. I/O and parse errors are printed and swallowed. After a failed read, holidayList keeps its
 * previous contents.
 */
package com.mw.queue.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mw.queue.util.GsonHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class HolidayUtil {
    /**
     * Lookups are exact string matches, so entries must use the same format that
     * DateFormats.dateFormat produces.
     */
    public static ArrayList<String> holidayList = new ArrayList<>(2);
    public static final String FILE_NAME_HOLIDAY = "holiday";
    public static final String HOLIDAY_VERSION = "holiday_version";

    public static boolean isHoliday(String date) {
        return holidayList.contains(date);
    }

    public static void writeHoliday(Context context, List<String> list) {
        // A null list writes nothing and leaves the file as it is. An empty list is written as [].
        if (list == null) return;
        BufferedSink sink = null;
        Sink sin = null;
        File file = new File(context.getFilesDir(), FILE_NAME_HOLIDAY);
        if (!file.exists()) {
            try {
                boolean isSucess = file.createNewFile();
                // If the first createNewFile reports false, it is tried once more. Writing goes
                // ahead whatever that second call returns.
                if (!isSucess)
                    isSucess = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        String s = GsonHelper.getGson().toJson(list);
        try {
            // Okio.sink(file) opens the file from the start, so the new JSON replaces the earlier
            // contents.
            sin = Okio.sink(file);
            sink = Okio.buffer(sin);
            sink.writeUtf8(s);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The buffered sink is closed first so its buffer is flushed into the file. Closing
            // sin afterwards covers the case where wrapping it in a buffer never happened.
            closeQuietly(sink);
            closeQuietly(sin);
        }
    }

    public static void readHoliday(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME_HOLIDAY);
        BufferedSource source = null;
        Source sou = null;
        try {
            sou = Okio.source(file);
            source = Okio.buffer(sou);
            // "UTF8" is a Java alias for UTF-8, which matches the writeUtf8 call in writeHoliday.
            String s = source.readString(Charset.forName("UTF8"));
            if (TextUtils.isEmpty(s)) return;

            try {
                java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList<String> list = GsonHelper.getGson().fromJson(s, type);
                // A null or empty parse result leaves the current list untouched, so a file
                // holding [] cannot clear it.
                if (list != null && list.size() > 0) {
                    holidayList.clear();
                    holidayList.addAll(list);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(source);
            closeQuietly(sou);
        }
    }

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
