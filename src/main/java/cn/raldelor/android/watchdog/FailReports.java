/*
 * Serializable set of failed alarm requests keyed by local alert time. Adding a request whose time
 * is already present replaces the earlier one, and removal only needs a request carrying the same
 * time.
 */
package cn.raldelor.android.watchdog;

import cn.raldelor.android.watchdog.request.AlarmRequest;

import java.io.Serializable;
import java.util.HashMap;

public class FailReports implements Serializable {

    private HashMap<Long, AlarmRequest> events = new HashMap<>();

    public HashMap<Long, AlarmRequest> getEvents() {
        return events;
    }

    public void setEvents(HashMap<Long, AlarmRequest> events) {
        this.events = events;
    }

    public void addEvent(AlarmRequest request) {
        if (request == null) {
            return;
        }
        // Null requests are ignored, so the map never holds a null value.
        events.put(request.getLocalAlertTime(), request);
    }

    public void removeEvent(AlarmRequest request) {
        events.remove(request.getLocalAlertTime());
    }

    public int getFailEventCount() {
        return events.size();
    }
}
