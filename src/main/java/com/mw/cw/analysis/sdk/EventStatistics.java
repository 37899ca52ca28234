/*
 * Keeps per-day event counters in a local greenDAO database and sends them to a server as JSON.
 * initDatabase opens the shared static daoSession, and it must run before any other method that
 * reads it. incrementEvent, addEventCount and setEventFlag each write into one row per day and
 * event id. uploadReport snapshots the stored counts, builds the payload through buildReportJson
 * and loadDayEvents, and posts it; on success it subtracts the snapshot. Each day in the payload
 * also carries the b_version value kept in preferences.
 */
package com.mw.cw.analysis.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mw.cw.analysis.sdk.entity.DaoMaster;
import com.mw.cw.analysis.sdk.entity.DaoSession;
import com.mw.cw.analysis.sdk.entity.DevOpenHelper;
import com.mw.cw.analysis.sdk.entity.MwDayEvent;
import com.mw.cw.analysis.sdk.entity.MwEvent;
import com.mw.cw.analysis.sdk.entity.MwEventDao;
import com.mw.queue.util.DateFormats;
import com.mw.tools.PrefUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TypedHttpCallback;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * <p/>
 * 事件计数 Help class
 */
public class EventStatistics {
    static DaoSession daoSession;
    public static final String TAG = "com.mw.cw.analysis.sdk.a";

    public static final String REMOTE_URL = "/b/api/stat.queuemonitor";
    public static final String B_VERSION = "b_version";
    private static Map<String, Long> eventCounts = new HashMap<>();


    public static void initDatabase(final Context app, String userId) {
        DevOpenHelper helper = new DevOpenHelper(app.getApplicationContext(), "stat.db", null, userId);
        // Replaces any earlier session, so later calls read and write the database opened for this
        // userId.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static void incrementEvent(Context context, String eventId) {
        // Empty or null ids are ignored, so no row is ever stored without an event id.
        if (TextUtils.isEmpty(eventId)) return;
        String day = DateFormats.dateFormat.get().format(new Date());
        MwEventDao mwEventDao = daoSession.getMwEventDao();
        // Expects at most one row per day and event id, which the three writers keep by updating
        // the found row instead of inserting a second one.
        MwEvent mwEvent = mwEventDao.queryBuilder().where(MwEventDao.Properties.Date.eq(day),
                MwEventDao.Properties.EventId.eq(eventId)).build().unique();
        if (mwEvent != null) {
            mwEvent.setCount(mwEvent.getCount() + 1);
            mwEventDao.update(mwEvent);
        } else {
            mwEventDao.insert(new MwEvent(null, eventId, 1L, day));
        }
    }

    public static void addEventCount(Context context, String eventId, int count) {
        if (TextUtils.isEmpty(eventId)) return;
        String day = DateFormats.dateFormat.get().format(new Date());
        MwEventDao mwEventDao = daoSession.getMwEventDao();
        MwEvent mwEvent = mwEventDao.queryBuilder().where(MwEventDao.Properties.Date.eq(day),
                MwEventDao.Properties.EventId.eq(eventId)).build().unique();
        if (mwEvent != null) {
            // Adds count as given, so zero leaves the row unchanged and a negative value lowers
            // it; for example, a stored 2 plus count 3 gives 5.
            mwEvent.setCount(mwEvent.getCount() + count);
            mwEventDao.update(mwEvent);
        } else {
            mwEventDao.insert(new MwEvent(null, eventId, count, day));
        }
    }

    public static void setEventFlag(Context context, String eventId, boolean val) {
        if (TextUtils.isEmpty(eventId)) return;

        String day = DateFormats.dateFormat.get().format(new Date());
        MwEventDao mwEventDao = daoSession.getMwEventDao();
        MwEvent mwEvent = mwEventDao.queryBuilder().where(MwEventDao.Properties.Date.eq(day),
                MwEventDao.Properties.EventId.eq(eventId)).build().unique();
        if (mwEvent != null) {
            // Overwrites rather than adds, so the row reads 1 or 0 no matter how often it was set
            // before.
            mwEvent.setCount(val ? 1 : 0);
            mwEventDao.update(mwEvent);
        } else {
            mwEvent = new MwEvent(null, eventId, val ? 1L : 0L, day);
            mwEventDao.insert(mwEvent);
        }
    }

    public static void setBVersion(String b_version) {
        PrefUtils.putPref(B_VERSION, b_version);
    }

    public static ArrayList<MwDayEvent> loadDayEvents() {
        MwEventDao mwEventDao = daoSession.getMwEventDao();
        // The raw condition produces WHERE 1 GROUP BY date, which returns one row per distinct
        // date; only the date of each of these rows is used.
        List<MwEvent> mwEventList = mwEventDao.queryBuilder().where(new WhereCondition.StringCondition("1 group by date")).list();
        ArrayList<MwDayEvent> mwDayEvents = new ArrayList<>();
        for (int i = 0; i < mwEventList.size(); i++) {
            MwDayEvent mwDayEvent = new MwDayEvent();
            mwDayEvent.setDate(mwEventList.get(i).getDate());
            // A second query per date fetches every event row for that day.
            mwDayEvent.setData(new ArrayList<>(mwEventDao.queryBuilder().where(MwEventDao.Properties.Date.eq(mwEventList.get(i).getDate())).list()));
            mwDayEvents.add(mwDayEvent);
        }
        return mwDayEvents;
    }

    public static String buildReportJson() {
        List<MwDayEvent> events = loadDayEvents();
        int dataCount = events.size();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < dataCount; i++) {
            MwDayEvent mwDayEvent = events.get(i);
            JsonObject jsonObject = new JsonObject();
            if (mwDayEvent.getData() != null) {
                int v = mwDayEvent.getData().size();
                if (v > 0) {
                    jsonObject.addProperty("date", mwDayEvent.getDate());
                    // Read again for each day, and left out of the object when the preference is
                    // empty.
                    String b_version = PrefUtils.getString3(B_VERSION, "");
                    if (!TextUtils.isEmpty(b_version)) {
                        jsonObject.addProperty(B_VERSION, b_version);
                    }
                    JsonArray jsonArray1 = new JsonArray();
                    for (int j = 0; j < v; j++) {
                        MwEvent mwEvent = mwDayEvent.getData().get(j);
                        // Ids holding a dash become page/content entries; for example,
                        // "home-banner" with count 4 gives
                        // {"page":"home","content":"banner","total":4,"stay":0}.
                        if (mwEvent.getEventId().contains("-")) {
                            JsonObject jsonObject1 = new JsonObject();
                            String eventId = mwEvent.getEventId();
                            String[] strings = eventId.split("-");
                            // Ids that split into any other number of parts, such as "a-b-c", are
                            // left out of the payload.
                            if (strings.length == 2) {
                                String page = strings[0];
                                String content = strings[1];
                                jsonObject1.addProperty("page", page);
                                jsonObject1.addProperty("content", content);
                                jsonObject1.addProperty("total", mwEvent.getCount());
                                jsonObject1.addProperty("stay", 0);
                                jsonArray1.add(jsonObject1);
                            }
                        } else {
                            // Ids without a dash become top-level fields of the day object; for
                            // example, "launch" with count 2 adds "launch":2.
                            jsonObject.addProperty(mwEvent.getEventId(), mwEvent.getCount());
                        }
                    }
                    jsonObject.add("data", jsonArray1);
                    jsonArray.add(jsonObject);
                }
            }
        }


        if (!jsonArray.isJsonNull() && jsonArray.size() != 0) {
            return jsonArray.toString();
        } else {
            // An empty string means nothing to send, and uploadReport then skips the request.
            return "";
        }
    }


    public static void uploadReport(String host, String token, final VersionProvider versionProvider) {
        // Snapshot of row id to count taken before the request, so events counted while it is in
        // flight are not lost.
        final Map<Long, Long> reported = new HashMap<>();
        for (MwEvent e : daoSession.getMwEventDao().loadAll()) reported.put(e.getId(), e.getCount());
        String report = buildReportJson();
        if (TextUtils.isEmpty(report)) return;

        HttpRequest.newCallbackBuilder().url(host + REMOTE_URL)
                .addParam("token", token)
                .addParam("content", report)
                .callback(new TypedHttpCallback<UploadResponse>() {
                    @Override
                    public void onSuccess(UploadResponse uploadResponse) {
                        // Reported counts are removed only on errno 0. After an error, they stay
                        // stored and are included again in the next report.
                        if (uploadResponse.errno == 0) {
                            MwEventDao dao = daoSession.getMwEventDao();
                            for (Map.Entry<Long, Long> entry : reported.entrySet()) {
                                MwEvent current = dao.load(entry.getKey());
                                // Rows that are already gone are skipped.
                                if (current == null) continue;
                                // Only the reported amount is removed; for example, a snapshot of
                                // 5 and a current count of 7 leave 2 for the next report, while a
                                // remainder of 0 deletes the row.
                                long rest = current.getCount() - entry.getValue();
                                if (rest == 0) {
                                    dao.deleteByKey(entry.getKey());
                                } else {
                                    current.setCount(rest);
                                    dao.update(current);
                                }
                            }
                            if (versionProvider != null)
                                PrefUtils.putPref(B_VERSION, versionProvider.getVersion());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                }).execute();
    }

    /**
     * 上传成功后写入的b_version来源
     */
    public interface VersionProvider {
        String getVersion();
    }

    /**
     * 已废弃，无操作
     */
    @Deprecated
    public static void initialize(Context context){}
}
