package cn.zenvavan.pos.sdk;

import java.util.List;
import java.util.Map;

/**
 * The terminal's business service providers.
 */
public interface ServiceManager {

    interface EventCallback {
        void onGetProviders(List providers, int eventCode);

        void onError(String message);
    }

    void invokeService(int type, String action, Map<String, String> data, String token);

    void setEventCallback(EventCallback callback);

    void getAllServiceProvider(int type);

    void destory();
}
