/*
 * Saves and loads single Java-serialized objects as files in the app's private files directory,
 * one file per key, and deletes them. Each method builds the full path from getFilesDir plus the
 * key, and save and load open the same file through openFileOutput and openFileInput. Exceptions
 * are printed and swallowed, so callers get no error signal: saveObject just returns, and
 * loadObject returns null.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStore {
    //删除文件
    public static void deleteFile(Context context, String filePath) {
        String fullFilePath = context.getFilesDir().getAbsolutePath()+"/" + filePath;
        File f = new File(fullFilePath);
        if(f.exists()){
            f.delete();
        }
    }
    //存储对象
    public static void saveObject(Context context, String keyFile, Object object) {
        // Any old file is removed before the new object is written.
        String fullFilePath = context.getFilesDir().getAbsolutePath()+"/" + keyFile;
        //先删除后插入
        File f = new File(fullFilePath);
        if(f.exists()){
            f.delete();
        }
        FileOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            outputStream = context.openFileOutput(keyFile, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //读取对象
    public static Object loadObject(Context context, String keyFile) {
        String fullFilePath = context.getFilesDir().getAbsolutePath()+"/" + keyFile;
        File f = new File(fullFilePath);
        if(!f.exists()){
            return null;
        }
        Object object = null;
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            inputStream = context.openFileInput(keyFile);
            objectInputStream = new ObjectInputStream(inputStream);
            object = objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
