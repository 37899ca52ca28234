/*
 * Sends a change to one field of a queue number to the server asynchronously, using the caller's
 * key as the parameter name alongside the session, serial, shop and region. The reply is only
 * logged: errno 0 reports 2 and a transport failure reports 0 to AppVisibilityTracker, and no
 * local store is changed.
 */
package unnamed;

import com.mw.tools.GlobalStore;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

public class QueueNumberUpdater
{
    public static void updateQueueField(final long serialId, final String key, final String value)
    {
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.PD_SERVER_URL_UPDATE_NUM)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addNumberParam("SerialID", serialId)
                .addParam(key, value)
                .addParam("shopId", QueueGlobal.getCurrentShop().getShopID())
                .addParam("cityId", QueueGlobal.storeRegion)
                .callback(new TypedHttpCallback<OkHttpResponse>()
                {
                    @Override
                    public void onSuccess(OkHttpResponse bean)
                    {
                        // A non-zero errno is logged with the server's message but is not reported
                        // to AppVisibilityTracker.
                        if (bean.errno != 0)
                        {
                            LogHelper.info(String.format("update ERROR=%s!ID=%d,key=%s,value=%s", bean.errmsg, serialId, key, value));
                        }
                        else
                        {
                            LogHelper.info(String.format("update SUCCESS!ID=%d,key=%s,value=%s", serialId, key, value));
                            AppVisibilityTracker.onLifecycleEvent(2);
                        }
                    }

                    @Override
                    public void onError(int state, String msg)
                    {
                        LogHelper.info(String.format("update fail! ID=%d,key=%s,value=%s,errMsg=%s", serialId, key, value, msg));
                        AppVisibilityTracker.onLifecycleEvent(0);
                    }
                })
                .execute();
    }
}
