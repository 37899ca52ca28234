package unnamed;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.watchdog.WatchdogStorage;
import cn.raldelor.android.watchdog.request.BlackWhiteResponse;

import com.mw.tools.GlobalStore;

/**
 * Fetches the watchdog's black and white app lists from the server and saves them in
 * WatchdogStorage.
 */
public class BlackWhiteListUpdater {
    /**
     * The list service; the setting "watchdog.list.url" points it at another server.
     */
    private static final String LIST_URL = System.getProperty("watchdog.list.url", "https://alarm.example/watchdog/blackWhiteList");

    private static BlackWhiteListUpdater instance;

    public static BlackWhiteListUpdater getInstance() {
        synchronized (BlackWhiteListUpdater.class) {
            if (instance == null) {
                instance = new BlackWhiteListUpdater();
            }
        }
        return instance;
    }

    private BlackWhiteListUpdater() {
    }

    public void requestUpdate() {
        HttpRequest.newCallbackBuilder()
                .url(LIST_URL)
                .addParam("token", GlobalStore.getString(GlobalStore.SESSION_ID, ""))
                .callback(new TypedHttpCallback<BlackWhiteResponse>() {
                    @Override
                    public void onSuccess(BlackWhiteResponse response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            WatchdogStorage.saveBlackWhite(response.getData());
                            WatchdogStorage.loadLists(false);
                        } else {
                            LogHelper.info("watchdog list update failed: " + (response == null ? "" : response.getErrmsg()));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogHelper.info("watchdog list update failed: " + errorMsg);
                    }
                }).execute();
    }
}
