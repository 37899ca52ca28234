/*
 * Pairs an OkHttp Request with an HttpCallback as plain mutable fields, and offers static
 * factories that each return a new JsonRequest builder.
 */
package cn.raldelor.android.table.okhttp;

import okhttp3.Request;

import unnamed.HttpCallback;
import unnamed.HttpRequestBuilder;
import unnamed.JsonRequest;
import unnamed.ResponseErrorListener;

public class HttpRequest {
    private Request request;
    private HttpCallback callback;

    public void setRequest(Request request) {
        this.request = request;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public Request getRequest() {
        return request;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the listener to the current callback, so setCallback must run first; otherwise
     * callback is null and this throws.
     */
    public void setCookieStore(ResponseErrorListener cookieStore) {
        callback.setListener(cookieStore);
    }

    /**
     * Returns a fresh builder with no media type preset.
     */
    public static JsonRequest newRequestBuilder() {
        return new JsonRequest();
    }

    public static JsonRequest newCallbackBuilder() {
        return new JsonRequest();
    }

    /**
     * 以JSON提交的请求
     */
    public static HttpRequestBuilder newJsonRequestBuilder() {
        // Unlike the other two factories, presets the builder's media type to JSON.
        return new JsonRequest().mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON);
    }
}
