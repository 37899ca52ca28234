/*
 * Result receiver that needSync driver methods call themselves.
 */
package com.raldelor.android.drivenbus.component;

import java.util.List;

/**
 * 异步回调函数
 */
public interface AsyncDrivenCallBack {
    public void result(String uri, List<Object> params);
}
