package cn.raldelor.android.table.okhttp;

import okhttp3.Request;

import unnamed.HttpCallback;
import unnamed.JsonRequest;
import unnamed.RequestBuilder;
import unnamed.ResponseErrorListener;

public class HttpRequest2 {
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

    public void setCookieStore(ResponseErrorListener cookieStore) {
        callback.setListener(cookieStore);
    }

    public static RequestBuilder newRequestBuilder() {
        return new RequestBuilder();
    }

    public static JsonRequest newCallbackBuilder() {
        return new JsonRequest();
    }
}
