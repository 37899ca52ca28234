/*
 * Passes responses and messages to the subclass handlers only when the view given at construction
 * is non-null; nothing reassigns the view, so a null view drops every dispatch.
 */
package unnamed;

import cn.raldelor.android.table.okhttp.OkHttpResponse;

public abstract class ViewResponseHandler<Q extends BaseView, P extends OkHttpResponse> {
    private Q view;


    public ViewResponseHandler(Q view) {
        this.view = view;
    }

    public void dispatchResponse(final P response) {
        if (view != null) handleResponse(response);
    }

    public void dispatchMessage(final String msg) {
        if (view != null) handleMessage(msg);
    }

    /**
     * Invoked only through dispatchResponse once the view check passes.
     */
    public abstract void handleResponse(final P response);

    public abstract void handleMessage(final String msg);

}
