/*
 * View contract for a PK history list bound to PkHistoryPresenter, with separate callbacks for the
 * first load, pull-to-refresh and paged appending, each with its own error state, plus loading,
 * empty and end-of-list states.
 */
package unnamed;

import com.mw.cw.member.model.pkdefalut.PkHistory;

import java.util.List;

public interface PkHistoryView extends BaseMemberView<PkHistoryPresenter> {

    void showHistory(List<PkHistory> pkHistories);

    void showHistoryError(String errorMsg);

    void showRefreshedHistory(List<PkHistory> pkHistories);

    void showHistoryLoadError(String error);

    void showEmptyHistory();

    void appendHistory(List<PkHistory> pkHistories);

    void showLoadMoreError(String error);

    void showHistoryLoading();

    void showNoMoreHistory();
}
