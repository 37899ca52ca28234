/*
 * Display callbacks for statistics details keyed by string, for a message, and for the screen's
 * Context.
 */
package unnamed;

import android.content.Context;

import com.veldatra.member.entity.StatisticsDetail;

import java.util.Map;

public interface StatisticsDetailView {
    void showStatistics(Map<String, StatisticsDetail> map);

    void showMessage(String msg);

    Context getContext();
}
