/*
 * Loads strategy entries through StrategyRequester and flattens them into one list of
 * BookingOption rows for StrategyView. Each entry becomes a header row with sort 1, and an entry
 * with a nonzero status also adds one row per tip with sort 0. checkOnlineTake either shows an
 * error at once or sends an enable request answered on OnlineTakeCallback. Each callback keeps its
 * own copy of the view, so detach clears only the presenter's field.
 */
package unnamed;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.BaseMemberResponse;
import com.mw.cw.member.model.strategy.BookingOption;
import com.mw.cw.member.model.strategy.EnableOnlineTakeResponse;
import com.mw.cw.member.model.strategy.StrategyRequester;
import com.mw.cw.member.model.strategy.StrategyResponse;
import com.mw.cw.member.model.strategy.StrategyStep;

import java.util.ArrayList;

public class StrategyPresenter implements BasePresenter {

    private StrategyRequester strategyModel;
    private StrategyView view;

    public StrategyPresenter(StrategyView view) {
        this.view = view;
        strategyModel = new StrategyRequester();
    }

    @Override
    public void start() {
        loadStrategy();
    }

    @Override
    public void detach() {
        view = null;
    }

    private void loadStrategy() {
        view.showEmpty();
        strategyModel.loadStrategy(new StrategyCallback(view));
    }

    public void cancelLoad() {
        strategyModel.cancelRequests();
    }

    private static class StrategyCallback extends BaseMemberCallback {

        private StrategyView view;

        public StrategyCallback(StrategyView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            StrategyResponse loginResponse = (StrategyResponse) response;
            onStrategyResponse(loginResponse);
        }

        public void onStrategyResponse(StrategyResponse response) {
            if (response.errorNo == 0) {
                ArrayList<BookingOption> optionList = new ArrayList<>();
                for (int i = 0; i < response.result.length; i++) {
                    // Status 0 gives a header whose third constructor argument is true and adds no
                    // tips; any other status gives false and appends the tips.
                    if (response.result[i].status == 0) {
                        BookingOption option = new BookingOption(response.result[i].title, "", true, 1);
                        option.subtitle = response.result[i].kind;
                        optionList.add(option);
                    } else {
                        BookingOption option = new BookingOption(response.result[i].title, "", false, 1);
                        option.subtitle = response.result[i].kind;
                        optionList.add(option);
                        for (int j = 0; j < response.result[i].tips.length; j++) {
                            StrategyStep tip = response.result[i].tips[j];
                            // Example: a tip with sort 2 and title X is shown as "2、X"; the third
                            // argument is true only when button text exists, and that text also
                            // becomes the hint, so button must be non-null.
                            BookingOption option1 = new BookingOption(tip.sort + "、" + tip.title, tip.content, !tip.button.isEmpty(), 0);
                            option1.subtitle = response.result[i].kind;
                            option1.hint = tip.button;
                            optionList.add(option1);
                        }
                    }
                }
                // Marks every other tip row under each header as selected, counting from the
                // header. Example: H0 T1 T2 T3 H4 T5 selects T1, T3 and T5, because 1, 3 and 5-4
                // are odd.
                int type = 0;
                for (int i = 0; i < optionList.size(); i++) {
                    BookingOption option = optionList.get(i);
                    if (option.sort == 1) {
                        type = i;
                        continue;
                    } else {
                        if ((i - type) % 2 == 1) {
                            option.selected = true;
                        }
                    }
                }
                view.showStrategies(optionList);
                view.showLoading();
            } else {
                view.showLoading();
                view.showLoadError(response.toast);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // A transport error passes an empty list to showStrategies, then calls showLoading;
            // errMsg is not shown.
            ArrayList<BookingOption> optionList = new ArrayList<>();
            view.showStrategies(optionList);
            view.showLoading();
        }
    }

    /**
     * With online true only errMsg is shown and nothing is sent; otherwise the view is set empty
     * and the enable request goes out.
     */
    public void checkOnlineTake(boolean online, String errMsg) {
        if (online) {
            view.showError(errMsg);
        } else {
            view.showEmpty();
            strategyModel.enableOnlineTake(new OnlineTakeCallback(view));
        }
    }

    private static class OnlineTakeCallback extends BaseMemberCallback {

        private StrategyView view;

        public OnlineTakeCallback(StrategyView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            EnableOnlineTakeResponse loginResponse = (EnableOnlineTakeResponse) response;
            onOnlineTakeResponse(loginResponse);
        }

        public void onOnlineTakeResponse(EnableOnlineTakeResponse response) {
            // A nonzero errno shows errmsg, while zero shows the errMsg field before showLoading
            // and hideLoading.
            if (response.errno != 0) {
                view.showLoading();
                view.showLoadError(response.errmsg);
            } else {
                view.showLoadError(response.errMsg);
                view.showLoading();
                view.hideLoading();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showLoading();
            // As in the detail presenter, error code -3 shows no message but still runs
            // showLoading.
            if (errCode != -3)
            view.showLoadError(errMsg);
        }
    }

}
