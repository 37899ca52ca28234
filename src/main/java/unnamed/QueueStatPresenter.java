/*
 * Connects a QueueStatView to statistics data. loadQueueStat shows loading, requests a date range
 * from the server, and passes either the returned rows or the error message to the view.
 * showQueueStats pushes QueueManager's in-memory rows for a type straight to the view.
 */
package unnamed;

import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.mw.queue.entity.QueStatBean;

import java.util.ArrayList;

public class QueueStatPresenter implements BaseQueuePresenter {

    public QueueStatView view;
    public QueueStatApi api;

    public QueueStatPresenter(QueueStatView view) {
        this.view = view;
        // requestQueueStat is static, so the call through this field does not depend on the
        // instance.
        this.api = new QueueStatApi();
    }

    public void loadQueueStat(String startDate, String endDate, int type) {
        view.showLoading();
        api.requestQueueStat(startDate, endDate, type, new TypedHttpCallback<OkHttpResponse<ArrayList<QueStatBean>>>() {
            @Override
            public void onError(int status, String msg) {
                // view is a public field that may be set to null, so each callback checks it
                // before use.
                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            public void onSuccess(OkHttpResponse<ArrayList<QueStatBean>> response) {
                if (view != null) {
                    // Passes response.data as received, with no errno check here.
                    view.showStats(response.data);
                }
            }
        });
    }

    public void showQueueStats(int type){
        if(view!=null){
            view.showQueueStatList(QueueManager.getInstance().getQueStats(type));
        }
    }

}
