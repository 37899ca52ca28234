/*
 * Loads a member's record through MemberNetwork, passes it to the view and keeps the last
 * successful record for later reads. The loading indicator is shown before the request and hidden
 * after either outcome.
 */
package unnamed;

import com.veldatra.member.entity.MemberInfo;

public class MemberInfoPresenter {

    private MemberInfoView view;
    private String token;
    private MemberNetwork memberService;
    private MemberInfo memberInfo;

    public MemberInfoPresenter(MemberInfoView view, String token) {
        this.view = view;
        this.token = token;
        memberService = new MemberNetwork();
    }

    public void loadMemberInfo(String cardNo, String phoneNumber) {
        view.showLoading();
        memberService.getMemberInfo(cardNo, phoneNumber, token,
                new Http.ApiCallback<MemberInfo>() {
                    @Override
                    public void onSuccess(MemberInfo result) {
                        view.showMemberInfo(result);
                        // Stored only on success, so a failed load leaves the previous record in
                        // place.
                        memberInfo = result;
                        view.hideLoading();
                    }

                    @Override
                    public void onFailure(String error) {
                        view.showError(error);
                        view.hideLoading();
                    }
                });
    }

    /**
     * Returns null until the first successful load.
     */
    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

}
