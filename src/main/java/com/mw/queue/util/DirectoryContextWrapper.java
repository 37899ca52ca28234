/*
 * Context wrapper that places SQLite database files in a caller-chosen directory instead of the
 * app's default database location. getDatabasePath builds the path and creates missing parent
 * folders, and both openOrCreateDatabase overrides open the file at that path.
 */
package com.mw.queue.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 用于上下文包装，能够在特定目录创建sqlite数据库
 */
@SuppressLint("NewApi")
public class DirectoryContextWrapper extends ContextWrapper {
    private String directory;

    public DirectoryContextWrapper(Context base, String directory) {
        super(base);
        this.directory = directory;
    }

    @Override
    public File getDatabasePath(String name) {
        // The name is appended to the directory, e.g. directory "data" and name "queue.db" give
        // "data/queue.db".
        File result = new File(directory + File.separator + name);

        if (! result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }

        return result;
    }

    /**
     * The mode flags are not used; the database is opened directly at the path from
     * getDatabasePath.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
