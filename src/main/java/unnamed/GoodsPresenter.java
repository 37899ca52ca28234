/*
 * Loads one goods item for a detail screen. loadGoods checks connectivity, then GoodDetailApi
 * fetches by id, and GoodsCallback maps the reply onto the view. cancelRequest lets the screen
 * abandon a fetch that is still running.
 */
package unnamed;

import android.text.TextUtils;

import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;
import com.mw.cw.store.model.response.StoreResponse;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;

public class GoodsPresenter implements BaseStorePresenter {

    public GoodsDetailView view;

    public GoodDetailApi model;

    public GoodsPresenter(GoodsDetailView view) {
        this.view = view;
        model = new GoodDetailApi();
    }

    public void cancelRequest() {
        model.cancelGoodDetailRequest();
    }

    public void loadGoods(int goodsId) {
        view.showLoading();

        // Without a network the request is never sent; only a toast is shown.
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            view.showToast("无可用网络");
            return;
        }

        model.getGoodDetail(goodsId, new GoodsCallback(view));
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * Static nested class that holds the view in its own field and has no reference to the
     * presenter.
     */
    static class GoodsCallback extends ResponseCallback {

        private GoodsDetailView view;

        public GoodsCallback(GoodsDetailView goodsView) {
            super(goodsView);
            view = goodsView;
        }

        @Override
        public void onSuccess(BaseStoreResponse response) {
            onGoodsResponse((StoreResponse) response);
        }

        /**
         * Only the first element of goods is shown. A null or empty array counts as a load
         * failure, and a nonzero errno with an empty errmsg shows nothing.
         */
        public void onGoodsResponse(StoreResponse response) {
            if (response == null)
                return;

            if (response.getErrno() == 0) {
                if (view != null) {

                    if (response.data.getGoods() != null && response.data.getGoods().length > 0) {
                        view.showGoods(response.data.goods[0]);
                    } else {
                        view.showLoadFailed("加载失败");
                    }
                }
            } else if (!TextUtils.isEmpty(response.getErrmsg())) {
                if (view != null) {
                    view.showToast(response.getErrmsg());
                }
            }
        }

        /**
         * Transport errors go to showLoadFailed, while server errors on this path go to showToast.
         */
        @Override
        public void onFailure(String s) {
            if (view != null) {
                view.showLoadFailed(s);
            }
        }
    }
}
