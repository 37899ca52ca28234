package unnamed;

import com.veldatra.member.entity.YMemberInfo;

/**
 * Loads one member from the shop service by mobile number or openid.
 */
public class YMemberPresenter {

    private YMemberView view;
    private String token;
    private MemberInfoApi memberService;

    public YMemberPresenter(YMemberView view, String token) {
        this.view = view;
        this.token = token;
        memberService = new MemberInfoApi();
    }

    public void loadMemberInfo(String mobile, String openId) {
        view.showLoading();
        memberService.queryMemberInfo(token, mobile, openId, new Http.ApiCallback<YMemberInfo>() {
            @Override
            public void onSuccess(YMemberInfo result) {
                view.showYMemberInfo(result);
                view.hideLoading();
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
                view.hideLoading();
            }
        });
    }
}
