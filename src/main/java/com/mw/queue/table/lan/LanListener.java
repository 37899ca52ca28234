/*
 * Base callback for LAN requests: handleResponse runs the subclass's parse on the raw string and
 * passes the result to onSuccess, while handleError logs the code and message and forwards them to
 * onFailure.
 */
package com.mw.queue.table.lan;

import cn.raldelor.android.queue.log.LogHelper;

import java.lang.reflect.Type;

public abstract class LanListener<T> {

    protected Type resultType;

    protected T result;


    /**
     * 解析字符串。
     *
     */
    abstract T parse(String json);


    public void handleResponse(int resultCode, String values) {
        // Parsing runs on the calling thread; an exception thrown by parse skips onSuccess.
        final T result = parse(values);
        onSuccess(resultCode, result);
    }

    public void handleError(int resultCode, String errMsg) {
        LogHelper.info(String.format("LanListener >>>>>  resultCode = %d, errMsg = %s", resultCode, errMsg));
        onFailure(resultCode, errMsg);
    }

    /**
     * Executes on request success.
     *
     * @param object The parsed result representing the success.
     */
    public abstract void onSuccess(int resultCode, T object);


    public abstract void onFailure(int resultCode, String errMsg);



}
