package unnamed;

import com.mw.tools.GlobalStore;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

/**
 * 把商家对延迟过号申请的答复(2 同意，3 拒绝)发给服务端
 */
public class DelayPresenter {
    private final DelayView view;

    public DelayPresenter(DelayView view) {
        this.view = view;
    }

    public void updateDelay(final long serialId, final int state, int delayTime) {
        view.showProgress();
        HttpRequest.newRequestBuilder()
                .url(PdServerUrls.DELAY_UPDATE_KEEP)
                .addParam("SessionID", GlobalStore.getString("sessionId", ""))
                .addNumberParam("SerialID", serialId)
                .addNumberParam("state", state)
                .addNumberParam("maxTime", delayTime)
                .callback(new TypedHttpCallback<OkHttpResponse>() {
                    @Override
                    public void onSuccess(OkHttpResponse bean) {
                        LogHelper.info(String.format("延迟申请答复,id=%d,state=%d,errno=%d", serialId, state, bean.errno));
                        if (bean.errno == 0) {
                            view.onApplyDone();
                        } else {
                            view.onShowMessage(bean.errmsg);
                        }
                    }

                    @Override
                    public void onError(int errno, String msg) {
                        LogHelper.info(String.format("延迟申请答复失败,id=%d,msg=%s", serialId, msg));
                        view.hideProgress();
                        view.showNetworkError();
                    }
                })
                .execute();
    }
}
