/*
 * Display contract for queue statistics: loading state, error text, rows from the server and rows
 * computed locally.
 */
package unnamed;

import com.mw.queue.entity.QueStatBean;
import com.mw.queue.util.QueuingRec;

import java.util.ArrayList;

public interface QueueStatView extends BaseView {

    void showLoading();

    void showError(String msg);

    void showStats( ArrayList<QueStatBean> stats);

    void hideLoading();

    void showQueueStatList(ArrayList<QueuingRec.QueStat> queStatList);
}
