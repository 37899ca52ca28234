/*
 * Callbacks that a recharge screen offers its driver: packages, recharge data, results, success or
 * failure, errors, toasts, a loading indicator, and its Context.
 */
package unnamed;

import android.content.Context;

import com.veldatra.member.entity.RechargeData;
import com.veldatra.member.entity.RechargePackage;
import com.veldatra.member.entity.RechargeResultData;

import java.util.List;

public interface RechargeView {
	void showRechargePackages(List<RechargePackage> rechargePackages);

	void showRechargeData(RechargeData data);

	void showError(String msg);


	void showLoading();

	void hideLoading();

	void showToast(String string);

	void showRechargeFailure(String msg);

    Context getContext();

    void showRechargeSuccess(RechargeResultData rd);

    void showRechargeResult(RechargeResultData data);
}
