/*
 * Holds one Retrofit setup for the API host and hands out cached service proxies. The lazy holder
 * builds the single instance, whose constructor calls initClient to assemble an OkHttp client with
 * fixed timeouts, a retry interceptor, a user-agent interceptor and any extra interceptors
 * registered so far. Adding interceptors rebuilds the Retrofit object and empties the proxy cache,
 * so proxies created earlier keep the old client while later create calls get the new one.
 */
package cn.raldelor.android.table.okhttp;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.RetryInterceptor;
import unnamed.UserAgentInterceptor;

public class ApiClient {
    /**
     * 接口实例缓存
     */
    private HashMap<String, Object> cache = new HashMap<>(2);
    /**
     * Extra interceptors, kept in registration order and re-applied on every rebuild.
     */
    private List<Interceptor> interceptors = new ArrayList<>(2);
    private Retrofit retrofit;

    private ApiClient() {
        initClient();
    }

    private void initClient() {
        String baseUrl = AppConfig.API_HOST;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(40, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(2)).addInterceptor(new UserAgentInterceptor());
        // Extras run after retry and user-agent, because OkHttp applies application interceptors
        // in the order they are added.
        for (int i = 0; i < interceptors.size(); i++) {
            builder.addInterceptor(interceptors.get(i));
        }
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ApiClient getInstance() {
        return ClientHolder.instance;
    }

    private static class ClientHolder {
        public static final ApiClient instance = new ApiClient();
    }

    public void addInterceptor(Interceptor interceptor) {
        // An interceptor already registered (by equals) returns without a rebuild.
        if (interceptors.contains(interceptor)) {
            return;
        }
        interceptors.add(interceptor);
        cache.clear();
        initClient();
    }

    public void addInterceptors(List<Interceptor> interceptor) {
        // Returns without a rebuild only when every given interceptor is already registered; an
        // empty list always returns here, since containsAll of nothing is true.
        if (interceptors.containsAll(interceptor)) {
            return;
        }
        interceptors.addAll(interceptor);
        cache.clear();
        initClient();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        Object ret;
        // A hit returns the same proxy object for repeated calls with one interface until the next
        // rebuild clears the cache.
        if (cache.containsKey(service.getCanonicalName())) {
            ret = cache.get(service.getCanonicalName());
        } else {
            ret = retrofit.create(service);
            cache.put(service.getCanonicalName(), ret);
        }
        return (T) ret;
    }
}
