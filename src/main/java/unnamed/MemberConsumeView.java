/*
 * Callbacks that a member consumption screen offers to whatever drives it: loading and the confirm
 * dialog, member info, the consume request and its result, preferential data, success, toasts,
 * errors and prompts, clearing and resetting input, its Context, and closing the screen.
 */
package unnamed;

import android.content.Context;

import com.veldatra.member.entity.ConsumeRequestResult;
import com.veldatra.member.entity.ConsumeResult;
import com.veldatra.member.entity.MemberInfo;
import com.veldatra.member.entity.Preferential;

public interface MemberConsumeView {


    void showLoading();


    void showMemberInfo(MemberInfo data);

    void showConsumeRequestResult(ConsumeRequestResult data);

    void showConsumeResult(ConsumeResult data);

    void showPreferential(Preferential data);

    void showConsumeSuccess(ConsumeResult data);

    void showToast(String libItem);

    void clearInput();

    void showConfirmDialog();

    void showError(String msg);


    void showPrompt(String msg);


    void hideLoading();

    void resetForm();

    Context getContext();

    void finishView();
}
