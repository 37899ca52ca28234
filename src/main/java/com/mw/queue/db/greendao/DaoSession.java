package com.mw.queue.db.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import unnamed.DelayTable;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig delayTableDaoConfig;

    private final DelayTableDao delayTableDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        delayTableDaoConfig = daoConfigMap.get(DelayTableDao.class).clone();
        delayTableDaoConfig.initIdentityScope(type);

        delayTableDao = new DelayTableDao(delayTableDaoConfig, this);

        registerDao(DelayTable.class, delayTableDao);
    }

    public void clear() {
        delayTableDaoConfig.clearIdentityScope();
    }

    public DelayTableDao getDelayTableDao() {
        return delayTableDao;
    }
}
