/*
 * Calls dual-screen methods by name through reflection on the ActivityManager, WindowManager,
 * DisplayManager and Context objects, so the code compiles against the standard Android API. The
 * constructor looks up the three services once and creates a SubScreenManager, which reads them
 * through its owner field. Every wrapper follows one pattern: look up a fixed method name and
 * parameter types on the object's runtime class, invoke it, and translate failures. DualScreen's
 * own methods turn a missing method into RuntimeException. SubScreenManager methods throw the
 * checked NoSupportException instead, so there a caller can tell an unsupported system from a
 * failed call.
 */
package com.sytadex.dualscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DualScreen {

    public static final String EXTRA_DUALSCREEN_STATUS_FOCUS = "android.intent.extra.EXTRA_DUALSCREEN_STATUS_FOCUS";
    public static final String EXTRA_DUALSCREEN_STATUS_MIRROR_FORCE = "android.intent.extra.EXTRA_DUALSCREEN_STATUS_MIRROR_FORCE";
    public static final String EXTRA_DUALSCREEN_STATUS_SUB_TOUCHABLE = "android.intent.extra.EXTRA_DUALSCREEN_STATUS_SUB_TOUCHABLE";

    /**
     * Keys for getConfig and setConfig; getConfig decodes only CONFIG_CURRENT_MODE into
     * DisplayModeFlags and returns the value for any other key unchanged.
     */
    public static final String CONFIG_CURRENT_MODE = "current_mode";
    public static final String CONFIG_SUB_FOCUS = "sub_focus";
    public static final String CONFIG_SUB_TOUCHABLE ="sub_touchable";
    public static final String CONFIG_SUB_DISPLAY_METRICS = "sub_display_metrics";

    public static final String ACTION_NOTIFY_DUALSCREEN_STATUS = "android.intent.action.NOTIFY_DUALSCREEN_STATUS";

    public static final int SCREEN_MAIN = 0;
    public static final int SCREEN_SUB = 1;

    /**
     * Filled once in the constructor; SubScreenManager reads activityManager and displayManager
     * straight from its owner instead of looking them up again.
     */
    private ActivityManager activityManager = null;
    private WindowManager windowManager = null;
    private DisplayManager displayManager = null;

    /**
     * getMethod finds only public methods, inherited ones included, of the runtime class. So the
     * concrete Context object passed in decides which broadcast and config calls are available.
     */
    private Context context;
    private SubScreenManager subScreen;

    public DualScreen(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context can not be null");
        this.context = context;
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        displayManager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
        // Passing this before the constructor ends works because SubScreenManager only stores the
        // reference; it reads the service fields later, and they are already set by then.
        subScreen = new SubScreenManager(this);
    }

    public SubScreenManager getSubScreen() {
        return subScreen;
    }

    /**
     * 在副屏开启一个Activity
     * @param intent
     */
    public void startSubScreenActivity(Intent intent) {
        // The intent goes unchanged to startActivityOnSubScreen(Intent) on the ActivityManager. An
        // exception thrown inside that call arrives wrapped twice: in InvocationTargetException,
        // then in RuntimeException.
        Class cls = activityManager.getClass();
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = Intent.class;
        Method m;
        try {
            m = cls.getMethod("startActivityOnSubScreen", parameterTypes);
            // getMethod returns only public methods, so setAccessible matters when the declaring
            // class itself is not public; without it invoke would throw IllegalAccessException.
            m.setAccessible(true);
            m.invoke(activityManager, intent);
        } catch (NoSuchMethodException e) {
            // Only a missing method gets this fixed message; the other three catches keep the
            // original exception as the cause.
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     *
     * 设置退出activity时是否自动退出副屏
     *
     * @param autoExitSub  (true) 退出activity时自动退出副屏; (false)退出activity时不自动退出副屏
     */
    public void  setSubAutoExit(boolean autoExitSub) {
        Class cls = context.getClass();
        Class[] parameterTypes = new Class[1];
        // The parameter type must be the primitive boolean.class, because Boolean.class would not
        // match a boolean signature; invoke unboxes the argument back.
        parameterTypes[0] = boolean.class;
        Method m;
        try {
            m = cls.getMethod("setAutoExitSub", parameterTypes);
            m.setAccessible(true);
            m.invoke(context, autoExitSub);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 注册数据广播回调对象
     * @param receiver   广播回调对象
     * @param pkgFilter  需要过滤的包名列表, 可为null
     * @param action  广播的action
     * @param handler 消息循环
     */
    public void registerReceiver(DataReceiver receiver, AppList pkgFilter, String action, Handler handler) {
        Class cls = context.getClass();
        Class[] parameterTypes = new Class[4];
        // The receiver is typed as Object to match the first parameter of
        // registerDataBroadcastReceiver, so the DataReceiver is passed through as it is.
        parameterTypes[0] = Object.class;
        parameterTypes[1] = String[].class;
        parameterTypes[2] = String.class;
        parameterTypes[3] = Handler.class;

        Method m;
        try {
            m = cls.getMethod("registerDataBroadcastReceiver", parameterTypes);
            m.setAccessible(true);
            // A null pkgFilter is passed as null rather than as an empty array; an AppList with
            // zero entries becomes a zero-length array.
            String[] arr = null;
            if (pkgFilter != null) {
                arr = pkgFilter.toStringArray();
            }
            m.invoke(context, receiver, arr, action, handler);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 取消注册的数据广播回调接口
     * @param receiver  广播回调对象
     */
    public void unregisterReceiver(DataReceiver receiver) {
        Class cls = context.getClass();
        Class[] parameterTypes = new Class[1];
        // Passes the receiver alone, typed as Object just as in registerReceiver.
        parameterTypes[0] = Object.class;

        Method m;
        try {
            m = cls.getMethod("unregisterDataBroadcastReceiver", parameterTypes);
            m.setAccessible(true);
            m.invoke(context, receiver);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 发送数据广播, 接收方通过registerReceiver()注册
     * @param action 广播的action
     * @param extras bundle数据
     * @param targetPkg 广播目的地包名
     * @return 系统返回的包名列表
     */
    public List<String> broadcastData(String action, Bundle extras, String targetPkg) {
        Class cls = context.getClass();
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = String.class;
        parameterTypes[1] = Bundle.class;
        parameterTypes[2] = String.class;
        Method m;
        List<String> res;
        try {
            m = cls.getMethod("sendDataBroadcast", parameterTypes);
            m.setAccessible(true);
            // The cast checks only that the result is a List: a non-List result throws
            // ClassCastException, which none of the catches handle. Wrong element types fail only
            // later, where the caller reads them, and a null result is returned as null.
            res  = (List<String>) m.invoke(context, action, extras, targetPkg);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return res;
    }

    /**
     * 通过CONFIG_XXX项获取配置信息
     * @param config   CONFIG_XXX项
     * @return 配置项信息, CONFIG_CURRENT_MODE 返回 DisplayModeFlags
     */
    public Object getConfig(String config) {
        Class cls = context.getClass();
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = String.class;
        Method m;
        Object ret;
        try {
            m = cls.getMethod("getDualScreenConfig", parameterTypes);
            m.setAccessible(true);
            // For CONFIG_CURRENT_MODE the reflective result is unboxed to int, so a null result
            // throws NullPointerException. For example, 5 becomes DisplayModeFlags with focus and
            // subTouchable set.
            if (CONFIG_CURRENT_MODE.equals(config)) {
                int val = (int)m.invoke(context, config);
                ret = new DisplayModeFlags(val);
            } else {
                ret = m.invoke(context, config);
            }
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return ret;
    }


    /**
     * value reaches setDualScreenConfig unchanged as an Object, with no type check against the
     * key. A DisplayModeFlags is not encoded back to an int, so getConfig and setConfig are not
     * symmetric for CONFIG_CURRENT_MODE.
     */
    public void setConfig(String config, Object value) throws RuntimeException {

        Class cls = context.getClass();
        Class[] parameterTypes = new Class[2];
        parameterTypes[0] = String.class;
        parameterTypes[1] = Object.class;
        Method m;
        try {
            m = cls.getMethod("setDualScreenConfig", parameterTypes);
            m.setAccessible(true);
            m.invoke(context, config, value);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the int that getWindowDisplayId(IBinder) on the WindowManager reports for the token;
     * unboxing means a null result throws NullPointerException.
     */
    public int getWindowDisplayId(IBinder windowToken) {
        Class cls = windowManager.getClass();
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = IBinder.class;
        Method m;
        int displayId;
        try {
            m = cls.getMethod("getWindowDisplayId", parameterTypes);
            m.setAccessible(true);
            displayId = (int)m.invoke(windowManager, windowToken);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("The system does not support this function");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return displayId;
    }

    /**
     * Decodes the mode int from getConfig(CONFIG_CURRENT_MODE): bit 0 sets focus, bit 1
     * mirrorForce, bit 2 subTouchable and bit 3 subDisplayMetrics, and higher bits are ignored.
     * For example, 10 (binary 1010) gives mirrorForce and subDisplayMetrics true and the other two
     * false. The constructor is package-private, so outside code gets instances only from
     * getConfig.
     */
    public static class DisplayModeFlags {
        private boolean focus;
        private boolean mirrorForce;
        private boolean subTouchable;
        private boolean subDisplayMetrics;
        DisplayModeFlags(int val) {
            focus =  (val & 0x1) != 0;
            mirrorForce = (val & 0x2) != 0;
            subTouchable = (val & 0x4) != 0;
            subDisplayMetrics = (val & 0x8) != 0;
        }
        public boolean getFocus() {
            return focus;
        }
        public boolean getMirrorForce() {
            return mirrorForce;
        }
        public boolean getSubTouchable() {
            return subTouchable;
        }
        public boolean getSubDisplayMetrics() {
            return subDisplayMetrics;
        }
    }

    //No support this function
    public static class NoSupportException extends Exception {
        public NoSupportException() {
        }
        public NoSupportException(String s) {
            super(s);
        }
        public NoSupportException(Throwable cause) {
            super(cause);
        }
        public NoSupportException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Unlike DualScreen's own methods, a missing system method here becomes the checked
     * NoSupportException; access and invocation failures still become RuntimeException.
     */
    public static class SubScreenManager {
        DualScreen owner;

        /**
         * Package-private, so only DualScreen creates it, one per DualScreen, handed out by
         * getSubScreen.
         */
        SubScreenManager(DualScreen screen) {
            owner = screen;
        }

        //
        // 开启或关闭强制主屏镜像显示模式
        //
        // @param enable true开启强制主屏显示模式 false关闭强制主屏显示模式
        //
        public void setMirrorMainScreenByForce(boolean enable) throws NoSupportException, RuntimeException{
            // Calls setMirrorMainScreenByForce(boolean) on the owner's DisplayManager; the getter
            // below calls getMirrorMainScreenByForce on that same object.
            Class cls = owner.displayManager.getClass();
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = boolean.class;
            Method m;
            try {
                m = cls.getMethod("setMirrorMainScreenByForce", parameterTypes);
                m.setAccessible(true);
                m.invoke(owner.displayManager, enable);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        public boolean getMirrorMainScreenByForce() throws NoSupportException {
            Class cls = owner.displayManager.getClass();
            Class[] parameterTypes = new Class[0];
            Method m;
            boolean ret;
            try {
                m = cls.getMethod("getMirrorMainScreenByForce", parameterTypes);
                m.setAccessible(true);
                // Unboxes the returned Boolean; a null result throws NullPointerException, which
                // none of these catches handle.
                ret = (boolean)m.invoke(owner.displayManager);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system does not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            return ret;
        }

        /**
         * Passes the package name unchanged to the ActivityManager, with no null or duplicate
         * check on this side, unlike AppList.add.
         */
        public void addSubScreenApp(String packageName) throws NoSupportException {
            Class cls = owner.activityManager.getClass();
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = String.class;
            Method m;
            try {
                m = cls.getMethod("addSubScreenApp", parameterTypes);
                m.setAccessible(true);
                m.invoke(owner.activityManager, packageName);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
        public void removeSubScreenApp(String packageName) throws NoSupportException {
            Class cls = owner.activityManager.getClass();
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = String.class;
            Method m;
            try {
                m = cls.getMethod("removeSubScreenApp", parameterTypes);
                m.setAccessible(true);
                m.invoke(owner.activityManager, packageName);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
        public void clearSubScreenApps() throws NoSupportException {
            Class cls = owner.activityManager.getClass();
            // The empty parameter array means only a no-argument clearSubScreenApps matches.
            Class[] parameterTypes = new Class[0];
            Method m;
            try {
                m = cls.getMethod("clearSubScreenApps", parameterTypes);
                m.setAccessible(true);
                m.invoke(owner.activityManager);
            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
        public List<String> getSubScreenApps() throws NoSupportException {
            Class cls = owner.activityManager.getClass();
            Class[] parameterTypes = new Class[0];
            Method m;
            List<String> ret;
            try {
                m = cls.getMethod("getSubScreenApps", parameterTypes);
                m.setAccessible(true);
                // As in broadcastData, only the List type is checked by this cast, and a null
                // result is returned as null.
                ret  = (List<String>) m.invoke(owner.activityManager);

            } catch (NoSuchMethodException e) {
                throw new NoSupportException("The system do not support this function");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            return ret;
        }
    }
}
