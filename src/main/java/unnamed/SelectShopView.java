/*
 * Callbacks for the shop picker, typed to PkShopPresenter and grouped into three flows: loading
 * recommended shops, a keyword search, and paging the search list through pull-to-refresh or
 * load-more.
 */
package unnamed;

import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

import java.util.List;

/**
 * 选择集团门店的View回调方法抽象方法（供SelectShopDialog实现）
 */
public interface SelectShopView extends BaseMemberView<PkShopPresenter> {


    /**
     * 显示正在加载推荐门店状态
     */
    void showLoading();


    /**
     * 加载好推荐门店结果并显示
     * @param selectShopInfos 推荐门店列表
     */
    void showDefaultShops(List<SelectShopInfo> selectShopInfos);

    /**
     * 选择完门店
     * @param selectShopInfo 门店信息
     */
    void onShopSelected(SelectShopInfo selectShopInfo);


    /**
     * 显示推荐门店的网络访问异常等信息
     * @param message 提示信息
     */
    void showLoadError(String message);


    /**
     * 搜索框关键字为空
     */
    void showEmptyKeywordHint();


    /**
     * 查询不到门店
     */
    void showNoSearchResult();


    /**
     * 显示正在查询状态
     */
    void showSearching();


    /**
     * 搜索成功并显示搜索结果
     * @param selectShopInfos 搜索门店列表结果
     */
    void showSearchResults(List<SelectShopInfo> selectShopInfos);

    /**
     * 显示搜索的网络访问异常等信息
     * @param message 提示信息
     */
    void showSearchMessage(String message);


    //===============================================
    //以下是刷新加载更多分页导致刷新、加载更多、或无数据等情况的回调
    //===============================================

    void showRefreshedResults(List<SelectShopInfo> selectShopInfos);

    void showRefreshError(String message);

    void showRefreshMessage(String message);

    /**
     * Adds a further page after the list already shown, unlike showRefreshedResults, which
     * replaces it.
     */
    void appendSearchResults(List<SelectShopInfo> selectShopInfos);

    /**
     * Signals that paging has reached the end of the search results.
     */
    void showNoMoreData();

    void showNoData();
}
