package unnamed;

/**
 * 延迟过号申请界面
 */
public interface DelayView {

    void showNextDelay();

    void onApplyDone();

    void onShowMessage(String message);

    void showNetworkError();

    void showProgress();

    void hideProgress();
}
