package unnamed;

import com.veldatra.member.entity.Statistics;

/**
 * Loads the member statistics of one day and one log type.
 */
public class StatisticsSummaryPresenter {

    private StatisticsSummaryView view;
    private String token;
    private StatisticsApi statisticsService;

    public StatisticsSummaryPresenter(StatisticsSummaryView view, String token) {
        this.view = view;
        this.token = token;
        statisticsService = new StatisticsApi();
    }

    public void loadStatistics(String date, int type) {
        statisticsService.queryStatistics(token, date, type, new Http.ApiCallback<Statistics>() {
            @Override
            public void onSuccess(Statistics result) {
                view.showStatistics(result);
            }

            @Override
            public void onFailure(String error) {
                view.showError(error);
            }
        });
    }
}
