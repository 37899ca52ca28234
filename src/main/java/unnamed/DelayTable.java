/*
 * Holds one delayed record (timestamp, kind, count, content text and a sync flag) and offers two
 * static lookups through the greenDAO DelayTableDao reached via QueueGlobal.database. Both lookups
 * skip the query when that database is not set yet, returning an empty list or null.
 */
package unnamed;

import com.mw.queue.db.greendao.DelayTableDao;

import java.util.ArrayList;
import java.util.List;

public class DelayTable   {

    public final static int SYNC_FLAG_DEFAULT = 0;
    public final static int SYNC_FLAG_STATE_UPLOAD = 1;
    /**
     * Boxed, so it can be null; every other field is public and also has accessors.
     */
    private Long id;
    public long timestamp;
    public int kind;
    public int count;
    public String content;
    /**
     * Starts at SYNC_FLAG_DEFAULT (0); SYNC_FLAG_STATE_UPLOAD is 1.
     */
    public int syncFlag = SYNC_FLAG_DEFAULT;

    public DelayTable() {
    }

    public DelayTable(Long id, long timestamp, int kind, int count, String content, int syncFlag) {
        this.id = id;
        this.timestamp = timestamp;
        this.kind = kind;
        this.count = count;
        this.content = content;
        this.syncFlag = syncFlag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }


    /**
     * Copies the query result into a new ArrayList, so the caller always gets a non-null list it
     * may modify; it is empty when the database is unset or holds no rows.
     */
    public static ArrayList<DelayTable> getAll() {
        ArrayList<DelayTable> list = new ArrayList<>();
        if (QueueGlobal.database != null) {
            List<DelayTable> value = QueueGlobal.database.getDelayTableDao().queryBuilder().build().list();
            list.addAll(new ArrayList<>(value));
        }
        return list;
    }


    /**
     * greenDAO's unique() gives null when no row has this id, so null means either no match or no
     * database.
     */
    public static DelayTable findById(long id) {
        if (QueueGlobal.database != null) {
            return QueueGlobal.database.getDelayTableDao()
                    .queryBuilder()
                    .where(DelayTableDao.Properties.Id.eq(id))
                    .unique();
        }
        return null;
    }
}
