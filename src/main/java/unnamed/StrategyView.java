/*
 * View contract bound to StrategyPresenter for listing BookingOption choices. showStrategies
 * requires a non-null list, and the contract also has error, load-error, empty and loading states.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.mw.cw.member.model.strategy.BookingOption;

import java.util.ArrayList;

public interface StrategyView extends BaseMemberView<StrategyPresenter> {


    void showError(String errorMsg);

    void showStrategies(@NonNull ArrayList<BookingOption> chanceStrategyList);

    void showLoadError(String error);

    void showEmpty();

    void showLoading();

    void hideLoading();
}
