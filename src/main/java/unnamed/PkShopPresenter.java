/*
 * Manages a shop picker: start loads a default shop list, search stores a non-empty keyword and
 * runs a search, and the two load-more methods repeat the search with the stored keyword. Each
 * request gets its own callback class that reads log and result from the response and picks a view
 * method. "success" with data shows or appends shops, while "success" with nothing or "nodata"
 * shows an empty or error state. keyword is set only by search, so a load-more before any search
 * sends null; detach nulls both view and pkShopModel, so no request method may follow it.
 */
package unnamed;

import android.text.TextUtils;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.BaseMemberResponse;
import com.mw.cw.member.model.pkdefalut.PkDefaultResponse;
import com.mw.cw.member.model.pkdefalut.PkSearchResopnse;
import com.mw.cw.member.model.pkdefalut.PkShopRequester;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PkShopPresenter implements BasePresenter {

    public static final int FROM_DEFAULTLIST = 0;
    public static final int FROM_SELECTLIST = 1;

    private PkShopRequester pkShopModel;

    private SelectShopView view;

    private String keyword;
    private List<SelectShopInfo> shopList;

    public PkShopPresenter(SelectShopView view) {
        this.view = view;
        pkShopModel = new PkShopRequester();
    }

    @Override
    public void start() {
        loadDefaultShops();
    }

    @Override
    public void detach() {
        view = null;
        pkShopModel = null;
    }

    /**
     * An empty or null keyword returns early with a hint and keeps the previous keyword, which
     * later load-more calls go on using.
     */
    public void search(int memberId, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            view.showEmptyKeywordHint();
            return;
        }

        this.keyword = keyword;

        searchShops(memberId);
    }

    private void loadDefaultShops() {
        view.showLoading();
        pkShopModel.loadDefaultShops(new DefaultShopsCallback(view));
    }

    private void searchShops(int memberId) {
        view.showSearching();
        pkShopModel.searchShops(memberId, keyword, new SearchCallback(view));
    }

    /**
     * Sends the same memberId and keyword arguments as searchShops and shows no progress state;
     * only the callback differs.
     */
    public void loadMoreSearchShops(int memberId) {
        pkShopModel.searchShops(memberId, keyword, new LoadMoreSearchCallback(view));
    }

    /**
     * Also calls searchShops with the stored keyword rather than loadDefaultShops; its callback
     * appends results instead of replacing them.
     */
    public void loadMoreShops(int memberId) {
        pkShopModel.searchShops(memberId, keyword, new LoadMoreDefaultCallback(view));
    }

    /**
     * Forwards the choice to the view without any request.
     */
    public void selectShop(SelectShopInfo shopInfo) {
        view.onShopSelected(shopInfo);
    }

    static class LoadMoreDefaultCallback extends BaseMemberCallback {

        private SelectShopView view;

        public LoadMoreDefaultCallback(SelectShopView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            PkSearchResopnse memberDetailResponse = (PkSearchResopnse) response;
            onSearchResponse(memberDetailResponse);
        }

        /**
         * "success" with items goes to appendSearchResults; an empty "success" and "nodata" both
         * go to showNoMoreData; any other state shows toast through showRefreshMessage.
         */
        public void onSearchResponse(PkSearchResopnse response) {

            String errMsg = response.toast;
            String state = response.log;
            if (state.equals("success")) {

                if (response.result == null || response.result.length == 0) {
                    view.showNoMoreData();
                } else {
                    List<SelectShopInfo> pkShopInfoList = new ArrayList<>();
                    for (int i = 0; i < response.result.length; i++) {
                        pkShopInfoList.add(response.result[i]);
                    }
                    view.appendSearchResults(pkShopInfoList);
                }
            } else if (state.equals("nodata")) {
                view.showNoMoreData();
            } else {
                view.showRefreshMessage(errMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showRefreshMessage(errMsg);
        }
    }

    static class LoadMoreSearchCallback extends BaseMemberCallback {

        private SelectShopView view;

        public LoadMoreSearchCallback(SelectShopView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            PkSearchResopnse memberDetailResponse = (PkSearchResopnse) response;
            onSearchResponse(memberDetailResponse);
        }

        /**
         * "success" with items goes to showRefreshedResults, an empty "success" to
         * showNoSearchResult and "nodata" to showRefreshError with toast; any other state makes no
         * view call.
         */
        public void onSearchResponse(PkSearchResopnse response) {

            String errMsg = response.toast;
            String state = response.log;
            if (state.equals("success")) {

                if (response.result == null || response.result.length == 0) {
                    view.showNoSearchResult();
                } else {
                    List<SelectShopInfo> pkShopInfoList = new ArrayList<>();
                    for (int i = 0; i < response.result.length; i++) {
                        pkShopInfoList.add(response.result[i]);
                    }
                    view.showRefreshedResults(pkShopInfoList);
                }
            } else if (state.equals("nodata")) {
                view.showRefreshError(errMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showRefreshError(errMsg);
        }
    }

    static class SearchCallback extends BaseMemberCallback {

        private SelectShopView view;

        public SearchCallback(SelectShopView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            PkSearchResopnse memberDetailResponse = (PkSearchResopnse) response;
            onSearchResponse(memberDetailResponse);
        }

        public void onSearchResponse(PkSearchResopnse response) {
            // A null response returns with no view call; this is the only callback in the file
            // with that check.
            if (response == null)
                return;

            String errMsg = response.toast;
            String state = response.log;
            if (state.equals("success")) {

                if (response.result == null || response.result.length == 0) {
                    view.showNoSearchResult();
                } else {
                    List<SelectShopInfo> pkShopInfoList = new ArrayList<>();
                    for (int i = 0; i < response.result.length; i++) {
                        pkShopInfoList.add(response.result[i]);
                    }
                    view.showSearchResults(pkShopInfoList);
                }
            } else if (state.equals("nodata")) {
                // "nodata" is handled like an empty success, and only other states show toast.
                view.showNoSearchResult();
            } else {
                view.showSearchMessage(errMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showSearchMessage(errMsg);
        }
    }

    static class DefaultShopsCallback extends BaseMemberCallback {

        private SelectShopView view;

        public DefaultShopsCallback(SelectShopView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            PkDefaultResponse memberDetailResponse = (PkDefaultResponse) response;
            onDefaultResponse(memberDetailResponse);
        }

        public void onDefaultResponse(PkDefaultResponse response) {
            String state = response.log;
            String errMsg = response.toast;

            if (state.equals("success")) {
                // response.result must be non-null on success, because shopMembers is read through
                // it; a null shopMembers counts as empty, and Arrays.asList gives a fixed-size
                // list backed by the array.
                List<SelectShopInfo> shops = response.result.shopMembers == null
                        ? null : Arrays.asList(response.result.shopMembers);

                if (shops == null || shops.isEmpty()) {
                    view.showNoData();
                } else {
                    view.showDefaultShops(shops);
                }
            } else if (state.equals("nodata")) {
                view.showNoData();
            } else {
                //加载失败,显示错误信息
                view.showLoadError(errMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showLoadError(errMsg);
        }
    }


}
