/*
 * Callbacks for a payment flow's result, messages, items, title, and show, dismiss, refresh,
 * cancel and finish events.
 */
package unnamed;

import com.mw.pay.entity.PayResult;

public interface PayCallback {

	void onPayResult(PayResult result);
	
	void onMessage(String message);
	
	void setItems(String[] items, boolean needTrim);

	void onCancel();
	
	void onFinish();

	String getTitle();

	void onShow();

	void onDismiss();
	
	void onRefresh();
}
