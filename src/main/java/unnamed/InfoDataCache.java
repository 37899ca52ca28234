/*
 * Wraps an InfoDataDao as a process-wide store for collected entries and keeps its size bounded.
 * Every insert, single or bulk, is followed by trimOverflow. trimOverflow first drops rows older
 * than keepDays, then trims low-priority rows beyond maxRows. Deletes, loads and priority updates
 * go straight to the DAO without trimming.
 */
package unnamed;

import cn.raldelor.android.log.Logger;
import cn.raldelor.android.pay.infocollect.source.entity.InfoDataEntity;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class    InfoDataCache implements InfoCollectSink.InfoDataStore {
    public static final String TAG = "dx";

    protected final InfoDataDao store;
    protected final int maxRows;
    protected final int keepDays;

    private static InfoDataCache instance;

    /**
     * Only the first call after startup or reset() uses its arguments. Later calls get the
     * existing instance, and their arguments are ignored.
     */
    public static InfoDataCache getInstance(InfoDataDao store, int maxRows, int keepDays) {
        synchronized (InfoDataCache.class) {
            if (instance == null) {
                instance = new InfoDataCache(store, maxRows, keepDays);
            }
        }
        return instance;
    }

    private InfoDataCache(InfoDataDao store, int maxRows, int keepDays) {
        this.store = store;
        this.maxRows = maxRows;
        this.keepDays = keepDays;
    }

    @Override
    public void insert(InfoDataEntity d) {
        store.insert(d);
        trimOverflow();
    }

    @Override
    public void insertAll(Collection<InfoDataEntity> runInfoDatas) {
        store.insertAll(runInfoDatas);
        trimOverflow();
    }

    @Override
    public void delete(InfoDataEntity d) {
        store.delete(d);
    }

    @Override
    public void deleteAll(List<InfoDataEntity> infoDatas) {
        store.deleteAll(infoDatas);
    }

    @Override
    public void loadData(int pageSize, InfoCollectSink.InfoDataLoadListener loadListener) {
        // The listener is called synchronously on the caller's thread with the DAO's query result.
        loadListener.onLoaded(store.queryList(pageSize));
    }

    @Override
    public void updatePriorities(Collection<InfoDataEntity> entities) {
        store.updatePriorities(entities);
    }



    private void trimOverflow() {
        //清理超过keepDays个自然日的数据
        Calendar c = Calendar.getInstance();
        // The cutoff is the current moment moved back by keepDays calendar days; keepDays 7 gives
        // the same clock time one week ago.
        c.add(Calendar.DATE, -keepDays);
        store.deleteBefore(c.getTimeInMillis());
        //表最大行数超过时，将优先级低的数据删除
        long delta = store.count() - maxRows;
        if (delta > 0) {
            Logger.tag(TAG).info("超出表大小  " + delta + "条数据被删除");
            store.trimLowPriority(delta);
        }
    }

    /**
     * 强制清除实例缓存
     */
    static void reset() {
        instance = null;
    }
}
