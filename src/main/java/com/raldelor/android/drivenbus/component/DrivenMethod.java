/*
 * Marks a public Driver method as reachable through the bus. RUNTIME retention lets initMethods
 * read it by reflection.
 */
package com.raldelor.android.drivenbus.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DrivenMethod {
    // The default empty uri means the method is not registered.
    public String uri() default "";           //需要指定方法的uri

    //加有此修饰符并设置为true，在调用此方法通过 call(Context, String, List<Object>, AsyncDrivenCallBack) 方法
    public boolean needSync() default false;  //进行调用。此方法属于异步调用，最终通过此方法传入的callBack参数返回结果，需要在方法内再显式调用
}
