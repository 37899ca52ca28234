package unnamed;

import java.io.IOException;

/**
 * Rewrites only POST bodies and GET urls; other methods pass through even when shouldRewrite is
 * true.
 */
public abstract class AbstractParamsInterceptor implements okhttp3.w {


    @Override
    public okhttp3.ad a(okhttp3.w.a chain) throws IOException {
        okhttp3.ab request = chain.a();
        String method = request.b();
        if (shouldRewrite(request)) {

            // Method names are compared as exact uppercase strings.
            if (method.equals("POST")) {
                okhttp3.ab.a requestBuilder = request.f();
                okhttp3.ac body = buildBody(request);
                requestBuilder.a(body);
                request = requestBuilder.d();
            } else if (method.equals("GET")) {
                okhttp3.ab.a requestBuilder = request.f();
                // buildQuery must return the full url, since it replaces the whole request url.
                String url = buildQuery(request);
                requestBuilder.a(url);
                request = requestBuilder.d();
            }
        }

        okhttp3.w.a newChain = chain;
        okhttp3.ad response2 = newChain.a(request);
        return response2;

    }

    /**
     * POST请求改写后的请求体
     */
    protected abstract okhttp3.ac buildBody(okhttp3.ab request);

    /**
     * 是否需要改写该请求
     */
    protected abstract boolean shouldRewrite(okhttp3.ab request);

    /**
     * GET请求改写后的完整url
     */
    protected abstract String buildQuery(okhttp3.ab request);
}
