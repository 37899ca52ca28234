/*
 * Replaces any User-Agent header with the http.agent system property before passing the request
 * on.
 */
package unnamed;

import java.io.IOException;

/**
 * 为请求写入User-Agent头,值取自系统属性http.agent
 */

public class UserAgentInterceptor implements okhttp3.Interceptor {
    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request originalRequest = chain.request();
        // String.valueOf turns a missing property into the literal text "null", which is then sent
        // as the header value.
        okhttp3.Request requestWithUserAgent = originalRequest.newBuilder()
                .headers(originalRequest.headers().newBuilder().set("User-Agent", String.valueOf(System.getProperty("http.agent"))).build())
                .build();
        return chain.proceed(requestWithUserAgent);
    }

}
