/*
 * Base OkHttp callback that turns a response into a typed result. On a successful, uncancelled
 * response it decodes the body with the charset, calls parse3 on the delivering thread, and posts
 * onSuccess to the main looper. HTTP errors, parse failures and network exceptions become
 * ResponseCodes values passed to onError on the main thread, while the optional listener receives
 * text notices.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

/**
 * 网络请求回调基类,按字符集解码响应体并解析,结果在主线程回调
 */


public abstract class HttpCallback<T> implements okhttp3.Callback {
    /**
     * Set by subclass constructors; TypedHttpCallback passes it to Gson as the target type.
     */
    protected Type responseType;  //T的类型
    /**
     * Default charset unless the String constructor replaces it; an unknown name makes the decode
     * throw, which takes the parse-failure path.
     */
    protected String charset = "GB2312";    //字符集

    private ResponseErrorListener listener;

    //主线程Handler
    protected Handler mainHandler;


    public void setListener(ResponseErrorListener listener) {
        this.listener = listener;
    }

    public HttpCallback() {
        // Every outcome method is posted through this handler, so onSuccess and onError run on the
        // main thread whichever thread OkHttp uses.
        mainHandler = new Handler(Looper.getMainLooper());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GsonBuilder gsonBuilder = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL,
                            Modifier.TRANSIENT, Modifier.STATIC);
        }


    }



    public HttpCallback(String encode) {
        this();
        charset = encode;
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        // For a status outside 200 to 299, the unread response is closed and the listener is told
        // at once on this thread. onError with RESPONSE_SERVER_ERROR follows on the main thread.
        if (!response.isSuccessful()) {
            response.close();
            if (listener != null) {
                listener.onError("服务器处理失败");
            }
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    onError(ResponseCodes.RESPONSE_SERVER_ERROR, "服务器处理失败");
                }
            });
            return;
        }

        // Checked after the status, so a cancelled call with an error status still reports a
        // server error; only successful cancelled responses are dropped silently.
        if (call.isCanceled()) {
            response.close();
            return;
        }

        //在异步线程解析
        String data = "";
        // If reading or decoding throws, data is still empty, so the listener's parse message
        // carries no body text.
        try {
            data = new String(response.body().bytes(), charset);
            final T result = parse3(data);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(result);
                }
            });
        } catch (Exception e) {
            // The listener sees the exception and the raw text, while onError gets
            // RESPONSE_DATA_PARSE_EXCEPTION with a fixed message.
            if (listener != null) {
                listener.onException(e);
            }
            if (listener != null) {
                listener.onError("数据解析失败" + data);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    onError(ResponseCodes.RESPONSE_DATA_PARSE_EXCEPTION, "加载失败,请检查网络是否开启代理后重试");
                }
            });
        }


    }


    /**
     * 网络连接错误,切换到主线程处理
     */
    @Override
    public void onFailure(okhttp3.Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleException(e);
            }
        });
    }

    private void handleException(final IOException e) {

        ThrowableExtension.printStackTrace(e);

        if (e instanceof SocketTimeoutException) {
            if (listener != null) {
                listener.onStatus("请求超时");
            }
            onError(ResponseCodes.RESPONSE_TIME_OUT, "请求超时");
        } else if (e instanceof InterruptedIOException && TextUtils.equals(e.getMessage(), "timeout")) {
            if (listener != null) {
                listener.onStatus("请求超时");
            }
            onError(ResponseCodes.RESPONSE_TIME_OUT, "请求超时");
        } else if (TextUtils.equals(e.getMessage(), "Canceled")
                || (e.getMessage() != null && e.getMessage().contains("closed"))) {
            //请求取消时只通知监听,不回调onError
            if (listener != null) {
                // Matches a message equal to "Canceled" or any message containing "closed".
                listener.onStatus("请求取消");
            }
        } else {
            if (listener != null) {
                listener.onStatus("未知错误");
            }
            // Every other IOException, including one with a null message, ends here.
            onError(ResponseCodes.RESPONSE_UNKNOWN, "无法连接到服务器，请检查网络!");
        }
    }

    /**
     * 解析响应文本,在异步线程调用
     *
     * @param data 按字符集解码后的响应文本
     */


    public abstract T parse3(String data) throws Exception;

    /**
     * 解析成功,在主线程回调
     */
    public abstract void onSuccess(T t);


    /**
     * 请求或解析失败,在主线程回调
     *
     * @param errorCode 结果代码 {@link ResponseCodes}
     * @param message   结果描述信息
     */
    public abstract void onError(int errorCode, String message);


}
