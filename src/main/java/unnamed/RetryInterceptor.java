package unnamed;

import java.io.IOException;

/**
 * 响应不成功时重新发送同一请求,最多重试maxRetries次
 * */
public class RetryInterceptor implements okhttp3.w {

    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public okhttp3.ad a(okhttp3.w.a chain) throws IOException {
        okhttp3.ab request = chain.a();
        int retryCount = 0;
        okhttp3.ad response = chain.a(request);
        // At most maxRetries + 1 calls; a zero or negative value means a single call. Earlier
        // unsuccessful responses are not closed before retrying.
        while (!response.d() && retryCount < maxRetries) {
            retryCount++;
            response = chain.a(request);
        }
        return response;
    }
}
