/*
 * Runs a comparison for a chosen shop: selectShop shows loading and calls
 * PkCompareRequester.compare, and on a log of "success" SelectShopCallback passes the
 * PkResultEntity to showPkResult. A failed state and a transport error both only hide loading;
 * neither toast nor errMsg reaches the view.
 */
package unnamed;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.BaseMemberResponse;
import com.mw.cw.member.model.pkdefalut.PkCompareRequester;
import com.mw.cw.member.model.pkdefalut.PkResultEntity;
import com.mw.cw.member.model.pkdefalut.PkResultResponse;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;

public class PkResultPresenter implements BasePresenter {

    private PkCompareRequester pkResultModel;
    private PkResultView view;

    public PkResultPresenter(PkResultView view) {
        this.view = view;
        pkResultModel = new PkCompareRequester();
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        view = null;
    }

    public void selectShop(int position, SelectShopInfo shopInfo) {
        view.showLoading();
        // The list position is passed to the requester together with the shop.
        pkResultModel.compare(position, shopInfo, new SelectShopCallback(view));
    }

    static class SelectShopCallback extends BaseMemberCallback {

        private PkResultView view;

        public SelectShopCallback(PkResultView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            PkResultResponse memberDetailResponse = (PkResultResponse) response;
            onResultResponse(memberDetailResponse);
        }

        public void onResultResponse(PkResultResponse response) {
            String state = response.log;

            // The success branch makes no hideLoading call, unlike both failure paths.
            if (state.equals("success")) {
                PkResultEntity pkResultEntity = response.result;
                view.showPkResult(pkResultEntity);
            } else {
                //加载失败
                view.hideLoading();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.hideLoading();
        }
    }

}
