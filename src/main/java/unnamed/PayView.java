/*
 * Declares the view callbacks, on top of BaseStoreView, through which payment code shows a QR
 * code, payment status, errors, toasts and loading, dismisses dialogs and finishes payment.
 */
package unnamed;

import com.mw.cw.store.entity.PayQrInfo;
import com.mw.cw.store.entity.PayStatus;

public interface PayView extends BaseStoreView {

    public void showQrCode(PayQrInfo qrBean);

    /**
     * 支付状态
     * 
     * @param orderPayBean
     */
    public void showPayStatus(PayStatus orderPayBean);

    public void showPayError(String errMag);

    public void showLoading();

    public void showToast(String errMag);

    public void dismissDialog();
    
    public void finishPay();

}
