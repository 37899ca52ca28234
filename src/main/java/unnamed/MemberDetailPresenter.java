/*
 * Loads a member detail record through HomeDetailRequester when started and forwards four
 * navigation actions straight to MemberDetailView. loadDetail shows loading first, and
 * MemberDetailCallback hides it again on every path, whether it shows the result or an error.
 * cancelLoad asks the requester to drop a pending load.
 */
package unnamed;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.BaseMemberResponse;
import com.mw.cw.member.model.home.HomeDetailRequester;
import com.mw.cw.member.model.home.MemberDetailResponse;

public class MemberDetailPresenter implements BasePresenter {

    public HomeDetailRequester memberDetailModel;

    public MemberDetailView view;

    public MemberDetailPresenter(MemberDetailView view) {
        this.view = view;
        memberDetailModel = new HomeDetailRequester();
    }

    @Override
    public void start() {
        loadDetail();
    }

    @Override
    public void detach() {
        view = null;

    }

    public void openRecords() {
        view.showApplyDialog();
    }

    public void openStatistics() {
        view.startPk();
    }

    public void openRanking() {
        view.openStrategy();
    }

    public void openHistory() {
        view.openPkHistory();
    }

    /**
     * Public, so it can also be called again to reload after start.
     */
    public void loadDetail() {
        view.showLoading();
        memberDetailModel.load(new MemberDetailCallback(view));
    }

    static class MemberDetailCallback extends BaseMemberCallback {

        private MemberDetailView view;

        public MemberDetailCallback(MemberDetailView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            MemberDetailResponse memberDetailResponse = (MemberDetailResponse) response;
            onMemberDetailResponse(memberDetailResponse);
        }

        public void onMemberDetailResponse(MemberDetailResponse response) {
            // errorNo 0 is the only success case; any other value shows toast instead of the
            // result.
            if (response.errorNo == 0) {
                view.showRankDetail(response.result);
            } else {
                view.showError(response.toast);
            }
            view.hideLoading();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Error code -3 is the one code for which no message is shown; loading is hidden in
            // either case.
            if (errCode != -3) {
                view.showError(errMsg);
            }
            view.hideLoading();
        }
    }

    public void cancelLoad() {
        memberDetailModel.cancel();
    }

}
