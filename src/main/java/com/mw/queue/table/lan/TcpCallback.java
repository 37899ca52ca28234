package com.mw.queue.table.lan;

import com.google.gson.Gson;
import com.mw.queue.table.lan.tcp.TcpResponse;

/**
 * TCP请求回调，按子类声明的类型解析应答
 */
public abstract class TcpCallback<T> extends LanListener<T> {

    public TcpCallback() {
        resultType = TcpResponse.getSuperclassTypeParameter(getClass());
    }

    @Override
    T parse(String json) {
        return new Gson().fromJson(json, resultType);
    }

    @Override
    public void onSuccess(int resultCode, T object) {
        onResponse(resultCode, object);
    }

    @Override
    public void onFailure(int resultCode, String errMsg) {
        onError(resultCode, errMsg);
    }

    public abstract void onResponse(int resultCode, T response);

    public abstract void onError(int errorCode, String errMsg);
}
