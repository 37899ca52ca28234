package unnamed;

import java.io.IOException;

/**
 * 为请求写入User-Agent头,值取自系统属性http.agent
 */

public class UserAgentInterceptor implements okhttp3.w {
    @Override
    public okhttp3.ad a(okhttp3.w.a chain) throws IOException {
        okhttp3.ab originalRequest = chain.a();
        // A missing http.agent becomes the literal text "null" through String.valueOf; any
        // existing User-Agent is replaced.
        okhttp3.ab requestWithUserAgent = originalRequest.f()
                .a(originalRequest.c().d().d("User-Agent", String.valueOf(System.getProperty("http.agent"))).a())
                .d();
        return chain.a(requestWithUserAgent);
    }

}
