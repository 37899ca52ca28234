/*
 * View contract bound to PkResultPresenter that shows one PkResultEntity and toggles a loading
 * state.
 */
package unnamed;

import com.mw.cw.member.model.pkdefalut.PkResultEntity;

public interface PkResultView extends BaseMemberView<PkResultPresenter>{

    void showLoading();

    void showPkResult(PkResultEntity pkResultEntity);

    void hideLoading();
}
