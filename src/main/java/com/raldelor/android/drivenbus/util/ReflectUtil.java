/*
 * Lists class names from the app's own dex file whose names start with the given package,
 * including subpackages, because only the prefix is tested. Names containing "$" are excluded. If
 * opening the dex throws IOException, the error is printed and the names collected so far are
 * returned, possibly none, which initDriverList turns into NoDriverException.
 */
package com.raldelor.android.drivenbus.util;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ReflectUtil {
    public static List<String> getClassNameListByPackageName(Context context, String packageName) {
        List<String> classNameList = new ArrayList<>();
        try {
            // The trailing dot stops "com.a" from matching "com.ab.X".
            String packagePrefix = packageName + ".";
            DexFile dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> enumeration = dexFile.entries();
            while (enumeration.hasMoreElements()) {
                String className = enumeration.nextElement();
                if (className.startsWith(packagePrefix) && !className.contains("$")) {   //包含子类的类名中一般会带有$
                    classNameList.add(className);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return classNameList;
    }
}
