/*
 * Keeps a list of remark strings and persists the whole object with Java serialization to one file
 * under external storage. save replaces the file on each call and reports success as a boolean.
 * fromStorage returns null only when external storage is not mounted. It returns an empty instance
 * when the file is missing or cannot be read, and the stored object otherwise.
 */
package com.mw.queue.entity;

import android.os.Environment;

import com.jiongbull.jlog.LoggerGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户号码备注
 */
public class QNumRemark implements Serializable {

    public static String getStoragePath(){
        // Resolves to paidui/data under the external storage root. Both save and fromStorage build
        // the file path from it, so changing it moves where existing data is looked for.
        String path = Environment.getExternalStorageDirectory() + File.separator + "paidui";
        path +=File.separator + "data";
        return path;
    }

    private static final String REMARK_FILE_NAME = "shopremark.bin";

    public ArrayList<String> remark;

    public boolean save() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }

        // 建立目录对象
        String path = getStoragePath();
        File pfile = new File(path);
        if (!pfile.exists() || !pfile.isDirectory()) {// 若此目录不存在
            if (!pfile.mkdirs()) {// 创建此目录
                return false;
            }
        }
        File fileName = new File(path, REMARK_FILE_NAME);
        try {
            // Deletes any earlier file before writing, so the file holds exactly one serialized
            // object.
            if (fileName.exists()) {
                fileName.delete();
            }
            fileName.createNewFile();
            FileOutputStream fout = new FileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream(fout);
            out.writeObject(this);
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static QNumRemark fromStorage() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            LoggerGlobal.getLogger().i("sd缺失");
            return null;
        }
        String sdpath = QNumRemark.getStoragePath();
        File fileName = new File(sdpath,REMARK_FILE_NAME);
        if(!fileName.exists()) {
            return new QNumRemark();
        }

        QNumRemark info = null;
        try {
            FileInputStream fin = new FileInputStream(fileName);
            // Only the class names QNumRemark and ArrayList are let through. Any other class in
            // the stream raises InvalidClassException, and the catch below turns that into an
            // empty instance.
            ObjectInputStream in = new ObjectInputStream(fin) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!QNumRemark.class.getName().equals(name)
                            && !ArrayList.class.getName().equals(name)) {
                        throw new InvalidClassException(name);
                    }
                    return super.resolveClass(desc);
                }
            };
            info = (QNumRemark) in.readObject();
            in.close();
            return info;
        } catch (Exception e) {
           // A corrupt or foreign file yields a fresh instance whose remark list is null, not an
           // error.
           return new QNumRemark();
        }
    }
}
