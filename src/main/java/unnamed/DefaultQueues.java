/*
 * Puts three default queues in place when the queue manager has none saved, then sets the
 * manager's status to 1 and the app mode to 0. defaultQueues builds a fresh array on each call.
 */
package unnamed;

import com.mw.queue.entity.Queue;
import com.mw.queue.util.QueueManager;
import com.veldatra.app.entity.AppInfo;

public class DefaultQueues {
    static Queue [] defaultQueues() {
        Queue []  defaultQueues= { new Queue("100", "小桌", 1, 2, 5, 300, 0,0,0, "A","",0),

                new Queue("101", "中桌", 3, 4, 5, 300, 0,0,0, "B","",0),
                new Queue("102", "大桌", 5, 0, 5, 300, 0,0,0, "C","",0)

        };
        return defaultQueues;
    }

    public static void initQueues() {
        BaseQueueManager qm = QueueGlobal.getQueueManager();
        QueueManager qmanager = QueueManager.getInstance();
        Queue[] alqs = qmanager.getQueues();
        // Seeding happens only when no queues are saved, so existing setups are kept, while the
        // status and app mode are set on every call.
        if (alqs == null || alqs.length == 0) {
            qmanager.saveQueues(defaultQueues(), "");
        }
        qm.setStatus(1);
        AppInfo.setAppMode(0);
    }
}
