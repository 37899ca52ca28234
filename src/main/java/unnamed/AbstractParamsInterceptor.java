/*
 * OkHttp interceptor base that lets subclasses rewrite requests before they continue down the
 * chain. shouldRewrite is asked first. When it agrees, a POST gets its new body from buildBody and
 * a GET gets its full new URL from buildQuery. Other methods and declined requests pass on
 * unchanged.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractParamsInterceptor implements okhttp3.Interceptor {


    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        String method = request.method();
        if (shouldRewrite(request)) {

            if (method.equals("POST")) {
                okhttp3.Request.Builder requestBuilder = request.newBuilder();
                okhttp3.RequestBody body = buildBody(request);
                requestBuilder.post(body);
                request = requestBuilder.build();
            } else if (method.equals("GET")) {
                okhttp3.Request.Builder requestBuilder = request.newBuilder();
                // The string must be an absolute URL, because OkHttp's Builder.url throws
                // IllegalArgumentException for one it cannot parse.
                String url = buildQuery(request);
                requestBuilder.url(url);
                request = requestBuilder.build();
            }
        }

        return chain.proceed(request);

    }

    /**
     * POST请求改写后的请求体
     */
    protected abstract okhttp3.RequestBody buildBody(okhttp3.Request request);

    /**
     * 是否需要改写该请求
     */
    protected abstract boolean shouldRewrite(okhttp3.Request request);

    /**
     * GET请求改写后的完整url
     */
    protected abstract String buildQuery(okhttp3.Request request);
}
