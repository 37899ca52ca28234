/*
 * Keeps one process-wide OkHttp client for HttpRequest objects, built on first use by init or by
 * an earlier configure call with a builder's timeouts and listener. Every request path calls init
 * first, which does nothing once the client exists, so configure only takes effect if it runs
 * before any request, addCertificates or cancel. addCertificates replaces the shared client with a
 * copy that trusts only the supplied certificates. The client and listener are static, while the
 * initialized flag belongs to the holder's single instance.
 */
package cn.raldelor.android.table.okhttp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import unnamed.ResponseErrorListener;
import unnamed.RetryInterceptor;
import unnamed.UserAgentInterceptor;

public class HttpManager {
    public static final long HTTP_CONNECT_TIME = 40L;
    public static final long HTTP_READ_TIME = 120L;
    public static final long HTTP_WRITE_TIME = 120L;

    /**
     * Set after the first build; with the null check it makes configure build at most once.
     */
    boolean initialized = false;

    private static OkHttpClient okHttpClient;
    private static ResponseErrorListener cookieStore;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return ManagerHolder.instance;
    }

    public void init() {
        configure(null);
    }

    public void configure(HttpManagerBuilder builder) {
        // Once a client exists, later configure calls are ignored, whatever builder they carry.
        if (!initialized || okHttpClient == null) {
            OkHttpClient.Builder httpClientBuilder;
            if (builder != null) {
                httpClientBuilder = new OkHttpClient().newBuilder()
                        .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                        .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                        .writeTimeout(builder.writeTimeout, TimeUnit.SECONDS)
                        .addInterceptor(new RetryInterceptor(2))
                        .addInterceptor(new UserAgentInterceptor());
                // Only this path stores a listener; the default path keeps whatever was stored
                // before, which is null if configure never got a builder.
                cookieStore = builder.cookieStore;
            } else {
                httpClientBuilder = new OkHttpClient().newBuilder()
                        .connectTimeout(HTTP_CONNECT_TIME, TimeUnit.SECONDS)
                        .readTimeout(HTTP_READ_TIME, TimeUnit.SECONDS)
                        .writeTimeout(HTTP_WRITE_TIME, TimeUnit.SECONDS)
                        .addInterceptor(new RetryInterceptor(2))
                        .addInterceptor(new UserAgentInterceptor());
            }

            okHttpClient = httpClientBuilder.build();
            initialized = true;
        }
    }

    public void addCertificates(InputStream... certificates) {
        try {
            // Each stream is parsed as an X.509 certificate and stored under its index as alias,
            // "0", "1" and so on.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from null creates an empty key store; entries cannot be set before it is
            // loaded.
            keyStore.load(null);
            int i = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(i++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException ignored) {

                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers built from this store accept only chains ending at the supplied
            // certificates, not the platform's default authorities.
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            // Makes sure a client exists before copying it; the copy keeps timeouts and
            // interceptors and swaps only the socket factory.
            init();
            // Tell the okHttpClient to use the modified trust manager
            okHttpClient = okHttpClient.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0])
                    .build();

        } catch (Exception e) {
            // Any failure before the final assignment leaves the shared client without the custom
            // trust.
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void enqueue(HttpRequest httpRequest2) {
        init();
        // The stored listener is attached to every request, null unless configure received one.
        httpRequest2.setCookieStore(cookieStore);
        // Asynchronous; the request's callback runs on an OkHttp dispatcher thread.
        okHttpClient.newCall(httpRequest2.getRequest()).enqueue(httpRequest2.getCallback());

    }

    public Response execute(HttpRequest httpRequest2) throws IOException {
        init();
        httpRequest2.setCookieStore(cookieStore);
        // Blocks the calling thread; the caller owns the returned Response and must close it.
        return okHttpClient.newCall(httpRequest2.getRequest()).execute();
    }

    public void cancel(Object tag) {
        init();
        // Tags are matched with equals against each request's tag, and both queued and running
        // calls are cancelled; a null tag throws NullPointerException.
        Dispatcher dispatcher = okHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    private static class ManagerHolder {
        private static final HttpManager instance = new HttpManager();
    }

    /**
     * builder pattern
     * which was responsible to config HttpManager`s parameters
     *
     */
    public static final class HttpManagerBuilder {
        /**
         * Seconds, since configure passes all three values with TimeUnit.SECONDS.
         */
        public long connectTimeout;
        public long readTimeout;
        public long writeTimeout;
        public ResponseErrorListener cookieStore;

        public HttpManagerBuilder() {
            connectTimeout = HTTP_CONNECT_TIME;
            readTimeout = HTTP_READ_TIME;
            writeTimeout = HTTP_WRITE_TIME;
        }

        public HttpManagerBuilder connectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public HttpManagerBuilder readTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpManagerBuilder writeTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public HttpManagerBuilder cookieStore(ResponseErrorListener cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }
    }
}
