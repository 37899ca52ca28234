package unnamed;

import com.mw.cw.member.model.home.RankDetail;

/**
 * View of the member home screen, driven by MemberDetailPresenter.
 */
public interface MemberDetailView extends BaseMemberView<MemberDetailPresenter> {
    void showRankDetail(RankDetail detail);

    void showApplyDialog();

    void startPk();

    void openStrategy();

    void openPkHistory();

    void showLoading();

    void hideLoading();

    void showError(String error);
}
