package unnamed;

import com.mw.cw.store.entity.StoreGood;

/**
 * The goods detail screen that GoodsPresenter reports to.
 */
public interface GoodsDetailView extends BaseStoreView {

    void showLoading();

    void showToast(String message);

    void showGoods(StoreGood storeGood);

    void showLoadFailed(String message);
}
