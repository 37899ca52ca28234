package com.mw.queue.db.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import com.mw.queue.table.database.TableDB;

import unnamed.DelayTable;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig delayTableDaoConfig;
    private final DaoConfig tableDBDaoConfig;

    private final DelayTableDao delayTableDao;
    private final TableDBDao tableDBDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        delayTableDaoConfig = daoConfigMap.get(DelayTableDao.class).clone();
        delayTableDaoConfig.initIdentityScope(type);

        tableDBDaoConfig = daoConfigMap.get(TableDBDao.class).clone();
        tableDBDaoConfig.initIdentityScope(type);

        delayTableDao = new DelayTableDao(delayTableDaoConfig, this);
        tableDBDao = new TableDBDao(tableDBDaoConfig, this);

        registerDao(DelayTable.class, delayTableDao);
        registerDao(TableDB.class, tableDBDao);
    }

    public void clear() {
        delayTableDaoConfig.clearIdentityScope();
        tableDBDaoConfig.clearIdentityScope();
    }

    public DelayTableDao getDelayTableDao() {
        return delayTableDao;
    }

    public TableDBDao getTableDBDao() {
        return tableDBDao;
    }
}
