/*
 * Stores Java-serialized objects as files in the app's private files directory and reads them
 * back, with helpers to delete one such file or a whole directory tree. saveObject replaces any
 * existing file, and loadObject returns null when the file is missing or cannot be read, so
 * callers cast and null-check the result.
 */
package com.mw.queue.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把序列化对象存储到文件中
 */
public class SerializedFileStore {
    /**
     * Resolves the name against getFilesDir, the same place openFileOutput and openFileInput use;
     * a missing file is ignored.
     */
    public static void deleteFile(Context context, String fileName) {
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Children are deleted before their directory because File.delete removes only empty
     * directories; a path that does not exist is neither a file nor a directory and is left alone.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();

            // listFiles returns null on an I/O error, and such a directory only gets a direct
            // delete attempt.
            if (files == null || files.length == 0) {
                file.delete();

                return;
            } else {
                for (File child : files) {
                    deleteRecursively(child);
                }

                file.delete();
            }
        }
    }

    public static void saveObject(Context context, String fileName, Object obj){
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE keeps the file readable only by this app.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object loadObject(Context context, String fileName){
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(filePath);

        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj = null;

        try {
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            // A missing class or a corrupt file ends in the catch below, and obj stays null.
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return obj;
    }
}
