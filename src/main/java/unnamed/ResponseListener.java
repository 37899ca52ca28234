/*
 * Callback pair for an HTTP call: one receives the response, the other an error code and message.
 */
package unnamed;

import cn.raldelor.android.table.okhttp.OkHttpResponse;

/**
 * http接口监听
 */

public interface ResponseListener {
    public void onResponse(OkHttpResponse response);
    public void onError(int code, String errorMsg);
}
