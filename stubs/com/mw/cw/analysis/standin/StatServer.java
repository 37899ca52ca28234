// Stand-in for the statistics endpoint (host + EventStatistics.REMOTE_URL), which can't be had.
// It keeps every report it is sent (the "content" form field, a JSON array of days) and accepts it
// with errno 0. The host is the one the caller passes (the PD root, setting "pd.server.base").
package com.mw.cw.analysis.standin;

import cn.raldelor.android.pay.coupon.standin.LoopbackServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatServer extends LoopbackServer {

    private final List<JSONArray> reports = new ArrayList<>();

    public synchronized List<JSONArray> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    protected synchronized byte[] answer(String path, Map<String, String> form, String body) throws Exception {
        if (!path.endsWith("/stat.queuemonitor")) {
            return null;
        }
        reports.add(new JSONArray(form.get("content")));
        return new JSONObject().put("errno", 0).put("errmsg", "").toString().getBytes("GB2312");
    }
}
