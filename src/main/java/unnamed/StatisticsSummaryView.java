/*
 * Display callbacks for summary statistics and an error, plus the screen's Context.
 */
package unnamed;

import android.content.Context;

import com.veldatra.member.entity.Statistics;

public interface StatisticsSummaryView {
    void showStatistics(Statistics data);

    void showError(String msg);

    Context getContext();
}
