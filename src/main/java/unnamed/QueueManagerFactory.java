/*
 * Logs which manager it builds, then returns SlaveQueueManager when slave is true and QueueMaster
 * otherwise, both built with the application context.
 */
package unnamed;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.tools.AppContext;

public class QueueManagerFactory {

    public static BaseQueueManager createManager(boolean slave ) {
        if (slave) {
            LoggerGlobal.getLogger().i("new QueueSlave");
            return new SlaveQueueManager(AppContext.getContext());
        } else {
            LoggerGlobal.getLogger().i("new QueueMaster");
            return new QueueMaster(AppContext.getContext());


        }
    }
}
