/*
 * Base class for one module. Subclasses annotate public methods with DrivenMethod, initMethods
 * maps each annotation's uri to its method, and beCalled looks the uri up and invokes the method
 * reflectively. needSync methods get (context, params, callBack); all other methods get (context,
 * params). initMethods must run before beCalled, and DrivenBusManager does this on load.
 */
package com.raldelor.android.drivenbus;

import android.content.Context;
import android.text.TextUtils;

import com.raldelor.android.drivenbus.component.AsyncDrivenCallBack;
import com.raldelor.android.drivenbus.component.DrivenMethod;
import com.raldelor.android.drivenbus.exception.DriverBusException;
import com.raldelor.android.drivenbus.exception.IncorrectDriverException;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public abstract class Driver {
    /**
     * Keyed by the full annotation uri such as "user/login", matching what the manager passes
     * through.
     */
    private HashMap<String, Method> methodInfo;

    protected void initMethods() {
        Annotation annotation;
        String uri;
        methodInfo = new HashMap<>();
        // getMethods() returns only public methods, including inherited ones, so annotated
        // non-public methods are never registered. When uris are duplicated, the one seen last
        // wins.
        for (Method method : this.getClass().getMethods()) {
            annotation = method.getAnnotation(DrivenMethod.class);
            if (annotation != null) {
                uri = ((DrivenMethod) annotation).uri();
                if (!TextUtils.isEmpty(uri)) {
                    methodInfo.put(uri, method);
                }
            }
        }
    }

    public abstract String getModuleName();

    /**
     *  DrivenBusManager会调用此方法来完成解析uri，反射方法调用的工作
     * @param context       上下文
     * @param uri           标记方法的uri, 格式为 module/method
     * @param params        参数
     * @param callBack      异步调用的回调
     * @return              返回值
     * @throws DriverBusException
     */
    public Object beCalled(Context context, String uri, List<Object> params, AsyncDrivenCallBack callBack) throws DriverBusException {
        if (methodInfo == null) {
            throw new IncorrectDriverException("No method " + uri);
        }
        try {
            Method method = methodInfo.get(uri);
            if (method == null) {
                throw new IncorrectDriverException("No method " + uri);
            }
            Annotation annotation = method.getAnnotation(DrivenMethod.class);
            // A needSync method must take (Context, List, AsyncDrivenCallBack). Its return value
            // is discarded, and the caller gets null and waits for the callback.
            if (annotation != null && ((DrivenMethod) annotation).needSync()) {
                method.invoke(this, context, params, callBack);
                return null;
            } else {
                return method.invoke(this, context, params);

            }
        } catch (IllegalAccessException e) {
            throw new DriverBusException(e);
        } catch (InvocationTargetException e) {
            throw new DriverBusException(e);
        }
    }
}
