/*
 * Drives SMS code sending and code checking for a phone number. Each action first shows a progress
 * message on the view. It then calls SmsApi with an anonymous ResponseCallback and routes the
 * outcome to a matching success or failure method on the view. start and stop do nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.mw.cw.store.model.base.BaseStoreResponse;
import com.mw.cw.store.model.base.ResponseCallback;

public class CheckMobilePresenter implements BaseStorePresenter {

    private CheckMobileView view;
    private SmsApi service;

    public CheckMobilePresenter(CheckMobileView view) {
        this.view = view;
        service = new SmsApi();
    }

    /**
     * Success passes the server's errmsg to the view as its text; transport failures and nonzero
     * errno both go to onCodeSendFailed.
     */
    public void sendCode(int serviceId, String phoneNo) {
        view.showProgress("正在发送验证码...");
        service.sendSmsCode(serviceId, phoneNo, new ResponseCallback(view) {
            @Override
            public void onSuccess(BaseStoreResponse response) {
                // A nonzero errno is always reported as a failure, even with an empty errmsg.
                if (response.getErrno() == 0) {
                    view.onCodeSent(response.getErrmsg());
                } else {
                    view.onCodeSendFailed(response.getErrmsg());
                }
            }

            @Override
            public void onFailure(String s) {
                view.onCodeSendFailed(s);
            }
        });
    }

    /**
     * Passes serviceId, phoneNo and the entered code straight to checkSmsCode. onVerifySuccess
     * carries no message, while both failure paths pass text to onVerifyFailed.
     */
    public void verify(int serviceId, String phoneNo, String code) {
        view.showProgress("正在验证...");
        service.checkSmsCode(serviceId, phoneNo, code, new ResponseCallback(view) {
            @Override
            public void onSuccess(BaseStoreResponse response) {
                // Like sendCode, a nonzero errno is always reported as a failure.
                if (response.getErrno() == 0) {
                    view.onVerifySuccess();
                } else {
                    view.onVerifyFailed(response.getErrmsg());
                }
            }

            @Override
            public void onFailure(String s) {
                view.onVerifyFailed(s);
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
