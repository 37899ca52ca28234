/*
 * Routes calls addressed by "module/method" strings to Driver objects found by reflection. Either
 * init method loads drivers: the package form scans the app's dex file for class names, and the
 * array form takes class names directly. loadDrivers instantiates each Driver subclass, builds its
 * method table and replaces driverMap, keyed by module name. call takes the module from the uri,
 * runs a package scan if the map is empty, and then hands the full uri to that driver's beCalled.
 */
package com.raldelor.android.drivenbus;

import android.content.Context;
import android.text.TextUtils;

import com.raldelor.android.drivenbus.component.AsyncDrivenCallBack;
import com.raldelor.android.drivenbus.exception.DrivenException;
import com.raldelor.android.drivenbus.exception.DriverBusException;
import com.raldelor.android.drivenbus.exception.IncorrectDriverException;
import com.raldelor.android.drivenbus.exception.NoDriverException;
import com.raldelor.android.drivenbus.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DrivenBusManager {


    /**
     * Eager singleton, so every caller shares one driverMap and one package name.
     */
    private static final DrivenBusManager instance = new DrivenBusManager();
    /**
     * Set only by init(Context, String); checkDriverMap reuses it when it rescans an empty map.
     */
    private String mPackageName;

    private DrivenBusManager() {
    }

    public static DrivenBusManager getInstance() {
        return instance;
    }

    /**
     * Keyed by getModuleName(). When two drivers report the same module, the later one in load
     * order replaces the earlier one.
     */
    private HashMap<String, Driver> driverMap = new HashMap<>();

    /**
     * Passes a null callback, so a needSync method called this way receives null.
     */
    public Object call(Context context, String uri, List<Object> params) throws DriverBusException {
        return call(context, uri, params, null);
    }

    /**
     * For "user/login", the module is "user", but the driver receives the whole "user/login" to
     * look up in its own table.
     */
    public Object call(final Context context, final String uri, final List<Object> params, final AsyncDrivenCallBack callBack) throws DriverBusException {
        checkBeforeCall(context, uri);
        String moduleName = getModuleNameByUri(uri);
        Driver driver = driverMap.get(moduleName);
        if (driver == null) {
            throw new NoDriverException("Driver" + moduleName + "does not exist");
        }
        return driver.beCalled(context, uri, params, callBack);
    }


    public void init(Context context, String packageName) throws DriverBusException {
        if (TextUtils.isEmpty(packageName)) {
            throw new DrivenException("Empty packageName");
        }
        mPackageName = packageName;
        initDriverList(context);
    }

    /**
     * Entries are fully qualified class names; null or empty entries are skipped.
     */
    public void init(Context context, String[] pathList) throws DriverBusException {
        if (pathList == null || pathList.length <= 0) {
            throw new DrivenException("Empty pathList");
        }
        List<String> classNameList = new ArrayList<>();
        Collections.addAll(classNameList, pathList);
        loadDrivers(context, classNameList);
    }

    /**
     * The try wraps the whole loop. A class name that can't be found is printed and ends the scan,
     * and drivers collected before it are still installed.
     */
    private void loadDrivers(Context context, List<String> classNameList) {
        Driver driver;
        List<Driver> drivers = new ArrayList<>();
        try {
            for (String name : classNameList) {
                if (!TextUtils.isEmpty(name)) {
                    Class<?> cls = Class.forName(name);
                    // Classes that aren't Drivers are skipped, so a package scan may include
                    // unrelated classes.
                    if (!Driver.class.isAssignableFrom(cls)) {
                        continue;
                    }
                    // Needs an accessible no-arg constructor; otherwise the reflection error is
                    // rethrown as IncorrectDriverException.
                    Object object = cls.newInstance();

                    //判断是否符合要求的Driver类
                    if (Driver.class.isInstance(object)) {
                        driver = (Driver) object;
                        driver.initMethods();

                        String errorInfo = verifyDriver(driver);
                        if (TextUtils.isEmpty(errorInfo)) {
                            drivers.add(driver);
                        } else {
                            // One driver with an empty module name aborts the whole load and
                            // leaves the existing map untouched.
                            throw new IncorrectDriverException(errorInfo);
                        }
                    }
                }

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IncorrectDriverException(e);
        } catch (java.lang.InstantiationException e) {
            throw new IncorrectDriverException(e);
        }

        // Checked before the clear, so a load that finds nothing keeps the previous drivers.
        if (drivers.isEmpty()) {
            throw new NoDriverException();
        }

        // Replaces the registered drivers rather than merging with them.
        driverMap.clear();
        for (Driver temp : drivers) {
            driverMap.put(temp.getModuleName(), temp);
        }
    }


    private void initDriverList(Context context) throws DriverBusException {
        List<String> classNameList = ReflectUtil.getClassNameListByPackageName(context, mPackageName);
        if (classNameList == null || classNameList.isEmpty()) {
            throw new NoDriverException();
        }
        loadDrivers(context, classNameList);
    }

    private void checkDriverMap(Context context) throws DriverBusException {
        if (driverMap == null || driverMap.isEmpty()) {
            initDriverList(context);
        }
    }

    private void checkBeforeCall(Context context, String uri) throws DriverBusException {
        String moduleName = getModuleNameByUri(uri);
        if (TextUtils.isEmpty(moduleName)) {
            throw new IncorrectDriverException("Empty moduleName");
        }
        checkDriverMap(context);

    }

    /**
     * "user/login" splits to ["user","login"], giving "user". "user" and "user/" both give one
     * element (split drops trailing empty strings), so they give "". "/login" gives "", which
     * checkBeforeCall rejects.
     */
    private String getModuleNameByUri(String uri) {
        if (TextUtils.isEmpty(uri)) return "";

        String[] split = uri.split("/");
        if (split.length > 1) {
            return split[0];
        } else {
            return "";
        }
    }

    /**
     * An empty string means the driver is valid; a null driver also passes.
     */
    private String verifyDriver(Driver driver) {
        if (driver == null) return "";
        if (TextUtils.isEmpty(driver.getModuleName())) {
            return "driver.getModuleName() returns empty";
        }
        return "";
    }
}
