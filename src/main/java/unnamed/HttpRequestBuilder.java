/*
 * Fluent builder that gathers a url, headers, a tag object, parameters and a media type, then
 * turns them into an OkHttp request for HttpManager. The request is either queued with the
 * callback or run synchronously. buildCall checks the url, lets the subclass write the method and
 * body through applyBody, and then sets the headers. Values stay on the builder, so each execute
 * call builds a new request from the current state.
 */
package unnamed;

import android.text.TextUtils;

import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 基于OkHttp3的链式请求构建,请求体由子类写入
 */
public abstract class HttpRequestBuilder {

    /**
     * IdentityHashMap compares names by reference: adding the same literal twice replaces the
     * value, but equal names held in separate String objects both stay and both are sent.
     */
    protected Map<String, String> headers;
    protected String url;
    protected HttpCallback callback;
    /**
     * Attached to the request as its tag, not sent as payload.
     */
    protected Object body;
    /**
     * Parameters for the subclass body; a repeated key replaces the earlier value, and a null
     * value is stored as JsonNull.
     */
    protected JsonObject jsonParams = new JsonObject();
    protected okhttp3.MediaType mediaType = MEDIA_TYPE_FORM;

    /**
     * 以JSON提交时优先使用的原始请求体,为空时使用jsonParams
     */
    String rawBody = "";

    public final static okhttp3.MediaType MEDIA_TYPE_JSON
            = okhttp3.MediaType.parse("application/json");

    public final static okhttp3.MediaType MEDIA_TYPE_FORM
            = okhttp3.MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Headers are set after applyBody, and Builder.headers replaces the whole set, so this map
     * decides the final headers.
     */
    HttpRequest buildCall() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setCallback(callback);
        okhttp3.Request.Builder next = buildRequest();
        next.url(url);
        applyHeaders(next, headers);
        okhttp3.Request request = next.build();
        httpRequest.setRequest(request);
        return httpRequest;
    }

    /**
     * 执行异步调用
     */
    public HttpRequestBuilder execute() {
        HttpRequest httpRequest = buildCall();
        HttpManager.getInstance().enqueue(httpRequest);
        return this;
    }

    /**
     * 执行同步请求
     */
    public okhttp3.Response executeSync() throws IOException {
        HttpRequest httpRequest = buildCall();
        // The caller owns the returned Response and must close it.
        return HttpManager.getInstance().execute(httpRequest);
    }

    /**
     * 校验url并创建请求Builder,再由子类写入请求体
     */
    private okhttp3.Request.Builder buildRequest() {

        // A null or empty url fails here, before any body or header work, for both execute and
        // executeSync.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty !");
        }

        final okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(url);
        if (body != null) {
            requestBuilder.tag(body);
        }

        return applyBody(requestBuilder);


    }

    /**
     * 添加Header头部信息
     */
    public HttpRequestBuilder addHeader(String name, String value) {
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(name, value);
        return this;
    }

    /**
     * 设置请求地址
     */
    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置附加到请求Builder上的对象
     */
    public HttpRequestBuilder body(Object body) {
        this.body = body;
        return this;
    }


    public HttpRequestBuilder callback(HttpCallback callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequestBuilder rawBody(String body) {
        this.rawBody = body;
        return this;
    }


    public HttpRequestBuilder addParam(String key, String value) {
        jsonParams.addProperty(key, value);
        return this;
    }

    public HttpRequestBuilder addParam(String key, Number value) {
        jsonParams.addProperty(key, value);
        return this;
    }

    public HttpRequestBuilder addArrayParam(String key, JsonArray jsonElements) {
        jsonParams.add(key, jsonElements);
        return this;
    }

    /**
     * Entries are copied in HashMap iteration order, which is unspecified, so field order can
     * differ from the order they were put.
     */
    public HttpRequestBuilder addParams(HashMap<String, String> form) {
        if (form == null || form.isEmpty()) {
            return this;
        }

        for (String key : form.keySet()) {
            jsonParams.addProperty(key, form.get(key));
        }

        return this;
    }

    public HttpRequestBuilder addNumberParam(String key, Number value) {
        jsonParams.addProperty(key, value);
        return this;
    }

    public HttpRequestBuilder addBooleanParam(String key, Boolean value) {
        jsonParams.addProperty(key, value);
        return this;
    }

    public HttpRequestBuilder addCharParam(String key, Character value) {
        jsonParams.addProperty(key, value);
        return this;
    }

    public HttpRequestBuilder mediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    protected void applyHeaders(okhttp3.Request.Builder requestBuilder, Map<String, String> headers) {
        okhttp3.Headers.Builder headersb = new okhttp3.Headers.Builder();
        // With no headers, the builder keeps whatever headers it already has.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            headersb.add(key, headers.get(key));
        }
        requestBuilder.headers(headersb.build());
    }

    /**
     * Must set the method and body on the given builder and return it for the url and header
     * steps.
     */
    abstract okhttp3.Request.Builder applyBody(okhttp3.Request.Builder requestBuilder);

}
