/*
 * Loads a member's statistics by mobile number through MemberNetwork and passes the map of
 * details, or the error message, to the view. A loading dialog is shown around the request only
 * when MemberState reports the feature enabled.
 */
package unnamed;

import com.veldatra.member.MemberState;
import com.veldatra.member.entity.StatisticsDetail;
import com.veldatra.member.ui.view.LoadingDialog;

import java.util.Map;

public class StatisticsPresenter {

    private StatisticsDetailView view;
    private String mobile;
    private MemberNetwork statisticsService;

    public StatisticsPresenter(StatisticsDetailView view, String mobile) {
        this.view = view;
        this.mobile = mobile;
        statisticsService = new MemberNetwork();
    }

    public void loadStatistics(String token) {
        // The dialog exists only when MemberState is enabled at this moment; otherwise it stays
        // null.
        final LoadingDialog dialog = MemberState.getInstance().isEnabled() ?
                new LoadingDialog(view.getContext()) : null;
        if (dialog != null) {
            dialog.show();
        }
        statisticsService.getStatistics(token, mobile, new Http.ApiCallback<Map<String, StatisticsDetail>>() {
            @Override
            public void onSuccess(Map<String, StatisticsDetail> result) {
                // The dialog is dismissed after either outcome, under the same enabled check that
                // was used when it was created.
                if (MemberState.getInstance().isEnabled()) {
                    dialog.dismiss();
                }
                view.showStatistics(result);
            }

            @Override
            public void onFailure(String error) {
                view.showMessage(error);
                if (MemberState.getInstance().isEnabled()) {
                    dialog.dismiss();
                }

            }
        });
    }
}
