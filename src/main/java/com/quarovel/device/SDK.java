/*
 * Loads an implementation of the abstract SDK at run time and hands out one shared instance of it.
 * Both init variants try the installed package named by POSIN_INST_PKG first and accept it only if
 * it carries FLAG_SYSTEM. On any exception they fall back to the APK file at POSIN_EXT_PKG. Each
 * path loads SDK_IMPL_CLASS through a DexClassLoader, and the resulting object answers all the
 * abstract methods. getInstance builds the instance lazily through the context-free init, while
 * init(Context) lets a caller supply the context up front; both store into mInstance under
 * mInstLock.
 */
package com.quarovel.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * The only instance comes from reflection on SDK_IMPL_CLASS, so that class must extend SDK and
 * have an accessible no-argument constructor for clazz.newInstance() to succeed.
 */
public abstract class SDK {

    private final static String TAG = "PosinSDK";
    private static final String POSIN_EXT_PKG = "/system/etc/posin/posindevice.apk";
    private static final String POSIN_INST_PKG = "com.quarovel.device";
    private static final String SDK_IMPL_CLASS = "com.quarovel.device.SdkImpl";


    /**
     * Set once by a successful load and never cleared, so later init calls return early and
     * getInstance keeps returning the same object.
     */
    private static SDK mInstance = null;
    /**
     * Both init(Context) and getInstance enter this lock, so two threads cannot each build and
     * store an instance.
     */
    private static Object mInstLock = new Object();

    public abstract Object newInstance(String prop) throws Throwable;
    public abstract String getProperty(String name) throws Throwable;
    public abstract void powerOff() throws Throwable;
    public abstract String getVersion();

    /**
     * Finds the application without a caller-supplied Context by calling the hidden static
     * ActivityThread.currentApplication through reflection. It takes no lock itself and is reached
     * only from getInstance, which already holds mInstLock.
     */
    private static void init() throws Throwable {
        if (mInstance != null) return;
        Log.d(TAG, "init()");
        Class d = Class.forName("android.app.ActivityThread");
        Method m = d.getMethod("currentApplication");
        Application app = (Application) m.invoke(null, (Object[])null);
        Context context = app.getApplicationContext();
        // The calling app's own data directory becomes the DexClassLoader output directory for
        // optimized code, which must be writable by this process.
        String dexOutputPath = context.getApplicationInfo().dataDir;
        try {
            // CONTEXT_INCLUDE_CODE exposes the package's code and CONTEXT_IGNORE_SECURITY skips
            // the platform's check on loading another package's code. If the package is not
            // installed, this throws NameNotFoundException and control moves to the fallback
            // below.
            Context pkgContext = context.createPackageContext(
                    POSIN_INST_PKG, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            ApplicationInfo appInfo = pkgContext.getApplicationInfo();
            // SecurityException is also an Exception, so a non-system package lands in the catch
            // below and the fixed file path is tried instead.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) throw new SecurityException(POSIN_INST_PKG + " is not a system package");
            String dexPath = appInfo.sourceDir;
            // Using SDK's own loader as parent makes the loaded class resolve SDK to this same
            // class, which is what lets the cast on the next lines succeed.
            DexClassLoader dexClassLoader = new DexClassLoader(dexPath, dexOutputPath, null, SDK.class.getClassLoader());
            Class clazz = dexClassLoader.loadClass(SDK_IMPL_CLASS);
            mInstance = (SDK) clazz.newInstance();
            return;
        } catch (Exception e) {
            // fall back to the apk shipped in the system image
            try {
                DexClassLoader dexClassLoader = new DexClassLoader(POSIN_EXT_PKG, dexOutputPath, null, SDK.class.getClassLoader());
                Class clazz = dexClassLoader.loadClass(SDK_IMPL_CLASS);
                mInstance = (SDK) clazz.newInstance();
                return;
            } catch (Exception e1) {
                // Both failures are printed, the installed-package one first, and the thrown
                // RuntimeException carries neither as its cause.
                ThrowableExtension.printStackTrace(e);
                ThrowableExtension.printStackTrace(e1);
                throw new RuntimeException("failed to load " + POSIN_INST_PKG);
            }
        }
    }

    /**
     * Same two-step load as the private init, but the caller supplies the Context and the whole
     * attempt runs under mInstLock. A call after success returns at once; a failed call leaves
     * mInstance null, so a later call tries again.
     */
    public static void init(Context appContext) throws Throwable {
        synchronized (mInstLock) {
            if (mInstance != null) return;
            Log.d(TAG, "init()");
            String dexOutputPath = appContext.getApplicationInfo().dataDir;
            try {
                Context pkgContext = appContext.createPackageContext(
                        POSIN_INST_PKG, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                ApplicationInfo appInfo = pkgContext.getApplicationInfo();
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) throw new SecurityException(POSIN_INST_PKG + " is not a system package");
                String dexPath = appInfo.sourceDir;
                DexClassLoader dexClassLoader = new DexClassLoader(dexPath, dexOutputPath, null, SDK.class.getClassLoader());
                Class clazz = dexClassLoader.loadClass(SDK_IMPL_CLASS);
                mInstance = (SDK) clazz.newInstance();
                return;
            } catch (Exception e) {
                // fall back to the apk shipped in the system image
                try {
                    DexClassLoader dexClassLoader = new DexClassLoader(POSIN_EXT_PKG, dexOutputPath, null, SDK.class.getClassLoader());
                    Class clazz = dexClassLoader.loadClass(SDK_IMPL_CLASS);
                    mInstance = (SDK) clazz.newInstance();
                    return;
                } catch (Exception e1) {
                    ThrowableExtension.printStackTrace(e);
                    ThrowableExtension.printStackTrace(e1);
                    throw new RuntimeException("failed to load " + POSIN_INST_PKG);
                }
            }
        }
    }

    /**
     * The method is also static synchronized, so callers hold both the class monitor and mInstLock
     * while loading. After a normal return the result is never null, because init either sets
     * mInstance or throws.
     */
    public static synchronized SDK getInstance() throws Throwable {
        synchronized (mInstLock) {
            if (mInstance == null) {
                init();
            }
            return mInstance;
        }
    }
}
