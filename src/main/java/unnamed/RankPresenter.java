/*
 * Loads one ranking list, chosen by the rankType and rankKey given to the constructor, through
 * RankRequester as soon as start runs. RankCallback copies the result array into an ArrayList of
 * SelectShopInfo for showShops and calls showEmpty on every path. detach does nothing, so the view
 * reference stays held until the presenter itself is dropped.
 */
package unnamed;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.BaseMemberResponse;
import com.mw.cw.member.model.home.RankRequester;
import com.mw.cw.member.model.home.RankResponse;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class RankPresenter implements BasePresenter {

    private RankRequester rankModel;
    private int rankType;
    private String rankKey;
    private ShopListView view;

    public RankPresenter(ShopListView view, int rankType, String rankKey) {
        this.view = view;
        this.rankType = rankType;
        this.rankKey = rankKey;
        rankModel = new RankRequester();
    }

    @Override
    public void start() {
        // Loading is shown before the request is sent.
        view.showLoading();
        loadRank();
    }

    @Override
    public void detach() {

    }

    private void loadRank() {
        rankModel.load(rankType, rankKey, new RankCallback(view));
    }

    public void cancelLoad() {
        rankModel.cancel();
    }

    static class RankCallback extends BaseMemberCallback {

        private ShopListView view;

        public RankCallback(ShopListView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            RankResponse loginResponse = (RankResponse) response;
            onRankResponse(loginResponse);
        }

        /**
         * With errorNo 0, an empty or missing result hides loading and a non-empty one goes
         * through showShops; both then end with showEmpty.
         */
        public void onRankResponse(RankResponse response) {
            if (response.errorNo == 0) {
                if(response.result == null || response.result.length == 0){
                    view.hideLoading();
                } else {
                    // Wrapping Arrays.asList in a new ArrayList gives the view a resizable list,
                    // while the SelectShopInfo objects stay shared with the response.
                    view.showShops(new ArrayList<SelectShopInfo>(Arrays.asList(response.result)));
                }
                view.showEmpty();
            } else {
                // On a nonzero errorNo, showEmpty runs before showError with toast.
                view.showEmpty();
                view.showError(response.toast);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // A transport error only reaches showEmpty; errCode and errMsg are not shown.
            view.showEmpty();
        }
    }

}
