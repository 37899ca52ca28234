package unnamed;

import cn.raldelor.android.table.okhttp.OkHttpResponse;

public abstract class ViewResponseHandler<Q extends BaseView, P extends OkHttpResponse> {
    private Q request;


    public ViewResponseHandler(Q request) {
        this.request = request;
    }

    public void dispatchResponse(final P response) {
        if (request != null) handleResponse(response);
    }

    public void dispatchMessage(final String msg) {
        if (request != null) handleMessage(msg);
    }

    public abstract void handleResponse(final P response);

    public abstract void handleMessage(final String msg);

}
