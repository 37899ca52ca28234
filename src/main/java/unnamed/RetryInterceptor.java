package unnamed;

import java.io.IOException;

/**
 * 响应不成功时重新发送同一请求,最多重试maxRetries次
 * */
public class RetryInterceptor implements okhttp3.Interceptor {

    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        int retryCount = 0;
        okhttp3.Response response = chain.proceed(request);
        // At most maxRetries + 1 calls; a zero or negative value means a single call. Each
        // unsuccessful response is closed before retrying.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
