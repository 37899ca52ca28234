/*
 * Loads one page of a card's privilege log through MemberNetwork and passes the result, or the
 * error message, to the view.
 */
package unnamed;

import com.veldatra.member.entity.PrivilegeLog;

public class PrivilegeLogPresenter {

    private PrivilegeLogView view;
    /**
     * Starts at 1 and is never changed here; callers set it to request other pages.
     */
    public int pageIndex = 1;
    /**
     * Five entries per page.
     */
    private int pageSize = 5;
    private String cardNo;
    private String token;
    private MemberNetwork privilegeService;

    public PrivilegeLogPresenter(PrivilegeLogView view, String token, String cardNo) {
        this.view = view;
        this.token = token;
        this.cardNo = cardNo;
        privilegeService = new MemberNetwork();
    }

    public void loadPrivilegeLogs() {
        privilegeService.getPrivilegeLogs(cardNo, pageIndex, pageSize, token, new Http.ApiCallback<PrivilegeLog>() {
            @Override
            public void onSuccess(PrivilegeLog result) {
                view.showPrivilegeLog(result);
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
            }
        });
    }

}
