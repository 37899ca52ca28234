package unnamed;

/**
 * The phone check screen that CheckMobilePresenter reports to.
 */
public interface CheckMobileView extends BaseStoreView {

    void showProgress(String info);

    void onCodeSent(String info);

    void onCodeSendFailed(String info);

    void onVerifySuccess();

    void onVerifyFailed(String info);
}
