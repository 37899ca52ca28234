/*
 * View contract bound to RankPresenter that shows a list of SelectShopInfo entries, with loading,
 * error and empty states.
 */
package unnamed;

import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

import java.util.ArrayList;

public interface ShopListView extends BaseMemberView<RankPresenter> {

    void showLoading();

    void showError(String errorMsg);

    void showShops(ArrayList<SelectShopInfo> shopInfos);

    void showEmpty();

    void hideLoading();
}
