/*
 * View contract for the main PK screen, bound to AddInfoPresenter, covering status and dialog
 * messages, toasts, PK details passed as preformatted strings with an int show state, and loading,
 * empty and content states.
 */
package unnamed;

public interface PkMainView extends BaseMemberView<AddInfoPresenter> {

    void showStatusMessage(int sessionCode, String message);

    void showError(String errorMsg);

    void showPkInfo(String startTime,int showState, String pkCondition,String bookingFrequency,
                    String leftCount,String currentCount);

    void showDialogMessage(String title, String content,String tips);

    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showContent();
}
