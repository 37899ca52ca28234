package com.mw.printer;

/**
 * 打印结果回调（缓冲模式提交后）
 */
public interface PrintResultListener {
    void onResult(int code, String msg);
}
