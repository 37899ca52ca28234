/*
 * Loads pages of PK history through PkHistoryRequester, with one callback class for each kind of
 * load: first load, refresh and next page. Each callback reads log as a state and result as an
 * array; "success" with entries copies them into a new List for a view method of its own, and an
 * empty result leads to an empty or no-more state. Failures go to a different error method per
 * callback, and the callbacks ignore errCode. cancelLoad cancels through the requester.
 */
package unnamed;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.BaseMemberResponse;
import com.mw.cw.member.model.pkdefalut.PkHistory;
import com.mw.cw.member.model.pkdefalut.PkHistoryRequester;
import com.mw.cw.member.model.pkdefalut.PkHistoryResponse;

import java.util.ArrayList;
import java.util.List;

public class PkHistoryPresenter implements BasePresenter {

    private PkHistoryRequester pkHistoryModel;
    private PkHistoryView view;

    public PkHistoryPresenter(PkHistoryView view) {
        this.view = view;
        pkHistoryModel = new PkHistoryRequester();
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * First load. It calls showHistoryLoading before the request, unlike the refresh and next-page
     * loads.
     */
    public void loadHistory(int curPage, int memberId) {
        view.showHistoryLoading();
        pkHistoryModel.load(curPage, memberId, new HistoryCallback(view));
    }

    public void cancelLoad() {
        pkHistoryModel.cancel();
    }

    /**
     * Shows no loading indicator; its failures go to showHistoryError.
     */
    public void refreshHistory(int curPage, int memberId) {
        pkHistoryModel.load(curPage, memberId, new RefreshCallback(view));
    }

    /**
     * The page number is passed as given, so the caller keeps track of which page comes next.
     */
    public void loadNextPage(int page, int memberId) {
        pkHistoryModel.load(page, memberId, new NextPageCallback(view));
    }

    static class NextPageCallback extends BaseMemberCallback {

        private PkHistoryView view;

        public NextPageCallback(PkHistoryView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            PkHistoryResponse loginResponse = (PkHistoryResponse) response;
            onNextPageResponse(loginResponse);
        }

        /**
         * Example: "success" with zero items or a log of "nomore" both end in showNoMoreHistory,
         * "success" with items appends them, and any other state shows toast through
         * showHistoryLoadError.
         */
        public void onNextPageResponse(PkHistoryResponse response) {
            PkHistory[] pkHistories = response.result;
            String state = response.log;
            String errMsg = response.toast;

            if (state.equals("success")) {
                if (pkHistories == null || pkHistories.length == 0) {
                    //已经没有更多数据可加载
                    view.showNoMoreHistory();
                } else {
                    // A new ArrayList, so the view gets a list it can change without touching the
                    // response array.
                    List<PkHistory> historyList = new ArrayList<>();
                    for (int i = 0; i < pkHistories.length; i++) {
                        historyList.add(pkHistories[i]);
                    }
                    view.appendHistory(historyList);
                }
            } else if (state.equals("nomore")) {
                //已经没有更多数据可加载
                view.showNoMoreHistory();
            } else {
                view.showHistoryLoadError(errMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showHistoryLoadError(errMsg);
        }
    }

    static class RefreshCallback extends BaseMemberCallback {

        private PkHistoryView view;

        public RefreshCallback(PkHistoryView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            PkHistoryResponse loginResponse = (PkHistoryResponse) response;
            onRefreshResponse(loginResponse);
        }

        /**
         * Unlike the next-page callback, any state other than "success", including "nomore", is
         * shown through showHistoryError.
         */
        public void onRefreshResponse(PkHistoryResponse response) {
            PkHistory[] pkHistories = response.result;
            String state = response.log;
            String errMsg = response.toast;

            if (state.equals("success")) {
                if (pkHistories == null || pkHistories.length == 0) {
                    //没有更多历史记录，显示空白布局
                    view.showEmptyHistory();
                } else {
                    List<PkHistory> list = new ArrayList<>();
                    for (int i = 0; i < pkHistories.length; i++) {
                        list.add(pkHistories[i]);
                    }
                    view.showRefreshedHistory(list);
                }
            } else {
                //加载失败,显示错误信息
                view.showHistoryError(errMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showHistoryError(errMsg);
        }
    }

    static class HistoryCallback extends BaseMemberCallback {

        private PkHistoryView view;

        public HistoryCallback(PkHistoryView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            PkHistoryResponse loginResponse = (PkHistoryResponse) response;
            onHistoryResponse(loginResponse);
        }

        /**
         * Uses showLoadMoreError both for a non-success state and for a transport error, while an
         * empty success shows the empty layout.
         */
        public void onHistoryResponse(PkHistoryResponse response) {
            PkHistory[] pkHistories = response.result;
            String state = response.log;
            String errMsg = response.toast;

            if (state.equals("success")) {
                if (pkHistories == null || pkHistories.length == 0) {
                    //没有相关pk历史记录
                    view.showEmptyHistory();
                } else {
                    List<PkHistory> historyList = new ArrayList<>();
                    for (int i = 0; i < pkHistories.length; i++) {
                        historyList.add(pkHistories[i]);
                    }
                    view.showHistory(historyList);
                }
            } else {
                view.showLoadMoreError(errMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showLoadMoreError(errMsg);
        }
    }


}
